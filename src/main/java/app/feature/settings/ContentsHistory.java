package app.feature.settings;

import java.util.ArrayList;

/**
 * Keeps the contents answered by the server, in arrival order (ActionDispatcher.onResponse).
 */
public final class ContentsHistory {
    public final ArrayList<String> contents = new ArrayList<>();

    public final void record(String content) {
        contents.add(content);
    }
}
