package com.qq.e.o.data.model;

/**
 * The "cfg" object of the config response; the SDK keeps it but reads none of its fields.
 */
public class AdConfig {
}
