/*
 * Extends the log4j 1.x pattern layout so a %T conversion character prints the id and name of the
 * thread doing the formatting, as -ThreadInfo[ id | name ]. The layout swaps in its own parser,
 * which hands T to a custom converter and every other character to the stock parser.
 */
package org.briratix.exception;

import org.apache.log4j.PatternLayout;
import org.apache.log4j.helpers.FormattingInfo;
import org.apache.log4j.helpers.PatternConverter;
import org.apache.log4j.helpers.PatternParser;
import org.apache.log4j.spi.LoggingEvent;

public class Log4jExPatternLayout extends PatternLayout {
    public Log4jExPatternLayout(String pattern) {
        super(pattern);
    }

    public Log4jExPatternLayout() {
        super();
    }

    @Override
    protected PatternParser createPatternParser(String pattern) {
        return new Log4jExPatternParser(pattern);
    }


    // 支持 %T 输出当前线程信息
    public class Log4jExPatternParser extends PatternParser {
        public Log4jExPatternParser(String pattern) {
            super(pattern);
        }

        @Override
        protected void finalizeConverter(char c) {
            switch (c) {
                case 'T':
                    // formattingInfo holds the width and alignment parsed before the T, so a
                    // pattern such as %-30T pads like the built-in conversions.
                    addConverter(new ExPatternConverter(formattingInfo));
                    break;

                default:
                    super.finalizeConverter(c);
            }
        }

        // 输出当前线程的ID和名称
        private class ExPatternConverter extends PatternConverter {

            public ExPatternConverter(FormattingInfo info) {
                super(info);
            }

            @Override
            protected String convert(LoggingEvent event) {
                // Reads Thread.currentThread() at format time, not the thread name stored in the
                // event.
                return String.valueOf(
                        "-ThreadInfo[ " + Thread.currentThread().getId()+ " | " + Thread.currentThread().getName()+" ]"
                );
            }
        }

    }
}
