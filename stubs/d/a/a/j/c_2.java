/*
 * Stores option lines as words under their first word and tag blocks as {tag, body}; c() reads the
 * first remote.
 */
package d.a.a.j;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import d.a.a.h_2;

/**
 * Stand-in for the VPN engine's OpenVPN config parser (minified name): options one a line, '#' and
 * ';' comments, inline <tag>...</tag> blocks. The profile holds the first remote.
 */
public class c_2 {
    private final Map<String, List<String[]>> options = new HashMap<>();

    // parse config
    public void i(BufferedReader reader) throws IOException {
        String line;
        while ((line = reader.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#") || line.startsWith(";")) {
                continue;
            }
            if (line.startsWith("<") && line.endsWith(">") && !line.startsWith("</")) {
                String tag = line.substring(1, line.length() - 1);
                StringBuilder content = new StringBuilder();
                while (true) {
                    String blockLine = reader.readLine();
                    if (blockLine == null) {
                        throw new IOException("No closing </" + tag + "> found");
                    }
                    if (blockLine.trim().equals("</" + tag + ">")) {
                        break;
                    }
                    content.append(blockLine).append('\n');
                }
                options.computeIfAbsent(tag, k -> new ArrayList<>()).add(new String[]{tag, content.toString()});
            } else {
                // Ignores quotes, unlike OpenVPN, which keeps a quoted argument with spaces as one
                // word.
                String[] words = line.split("\\s+");
                options.computeIfAbsent(words[0], k -> new ArrayList<>()).add(words);
            }
        }
    }

    // convert profile
    public h_2 c() throws IOException {
        List<String[]> remotes = options.get("remote");
        if (remotes == null) {
            throw new IOException("No remote in the config");
        }
        String[] remote = remotes.get(0);
        h_2 profile = new h_2();
        profile.remoteHost = remote[1];
        profile.remotePort = remote.length > 2 ? Integer.parseInt(remote[2]) : 1194;
        return profile;
    }
}
