package mobi.oneway.export.enums;

/**
 * Stand-in for the OneWay ad SDK's OnewayAdCloseType (mobi.oneway.export.enums), which can't be had
 * here: how a shown ad ended.
 */
public enum OnewayAdCloseType {
    ERROR,
    COMPLETED,
    SKIPPED
}
