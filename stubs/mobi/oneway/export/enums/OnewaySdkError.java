package mobi.oneway.export.enums;

/**
 * Stand-in for the OneWay ad SDK's OnewaySdkError (mobi.oneway.export.enums), which can't be had
 * here: the kind of a failed load; the stand-ins only ever find no fill.
 */
public enum OnewaySdkError {
    NO_FILL
}
