/*
 * Part of the stand-in for the web resource cache library (not served by any registry): the file
 * extensions whose resources are cached.
 */
package webcache.filter;

import java.util.HashSet;
import java.util.Set;

public class FileTypeFilter {
    public Set<String> extensions = new HashSet<>();

    public FileTypeFilter() {
        for (String ext : new String[]{"html", "htm", "js", "css", "png", "jpg", "jpeg", "gif", "webp", "svg", "ico", "woff", "woff2", "ttf", "mp3", "ogg", "swf"}) {
            extensions.add(ext);
        }
    }

    public void addExtension(String extension) {
        extensions.add(extension.toLowerCase());
    }

    public void removeExtension(String extension) {
        extensions.remove(extension.toLowerCase());
    }

    public boolean accept(String extension) {
        return extensions.contains(extension.toLowerCase());
    }
}
