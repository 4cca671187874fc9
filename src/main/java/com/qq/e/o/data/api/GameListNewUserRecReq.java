/*
 * Game-list new-user report; it adds no fields to the common GameLog fields.
 */
package com.qq.e.o.data.api;

import com.qq.e.o.data.model.GameLog;

public class GameListNewUserRecReq extends GameLog {
}
