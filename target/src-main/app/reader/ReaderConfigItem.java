package app.reader;

/**
 * 阅读器配置
 *
 */
public final class ReaderConfigItem {
}
