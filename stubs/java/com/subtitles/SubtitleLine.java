// Stand-in for the subtitle library's caption (com.subtitles.SubtitleLine, not served): one SRT entry.
package com.subtitles;

public class SubtitleLine {
    public Time start;
    public Time end;
    /** The caption text, which may hold simple HTML tags (lines joined with <br/>). */
    public String content;

    /** A point in the media, from an SRT time stamp such as 00:01:02,500. */
    public static class Time {
        private final int millis;

        public Time(String stamp) {
            String[] parts = stamp.trim().replace('.', ',').split("[:,]");
            int h = Integer.parseInt(parts[0].trim());
            int m = Integer.parseInt(parts[1].trim());
            int s = Integer.parseInt(parts[2].trim());
            int ms = parts.length > 3 ? Integer.parseInt(parts[3].trim()) : 0;
            this.millis = ((h * 60 + m) * 60 + s) * 1000 + ms;
        }

        public int getMillis() {
            return millis;
        }
    }
}
