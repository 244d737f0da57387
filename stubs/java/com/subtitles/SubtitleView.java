// Stand-in for the subtitle library's caption file (com.subtitles.SubtitleView, not served): reads an
// SRT file into captions keyed by their start time.
package com.subtitles;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.TreeMap;

public class SubtitleView {
    /** The captions in time order, keyed by start time in ms. */
    public final TreeMap<Integer, SubtitleLine> captions = new TreeMap<>();

    /** Parses SRT: blocks of an index line, "start --> end", then text lines, separated by blank lines. */
    public SubtitleView(InputStream in) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        String line;
        SubtitleLine current = null;
        StringBuilder text = new StringBuilder();
        while ((line = reader.readLine()) != null) {
            line = line.replace("\uFEFF", "");
            if (line.contains("-->")) {
                add(current, text);
                String[] times = line.split("-->");
                current = new SubtitleLine();
                current.start = new SubtitleLine.Time(times[0]);
                // a time stamp may be followed by position settings
                current.end = new SubtitleLine.Time(times[1].trim().split("\\s+")[0]);
                text.setLength(0);
            } else if (line.trim().isEmpty()) {
                add(current, text);
                current = null;
                text.setLength(0);
            } else if (current != null) {
                if (text.length() > 0) {
                    text.append("<br/>");
                }
                text.append(line.trim());
            }
        }
        add(current, text);
    }

    private void add(SubtitleLine line, StringBuilder text) {
        if (line != null) {
            line.content = text.toString();
            captions.put(line.start.getMillis(), line);
        }
    }
}
