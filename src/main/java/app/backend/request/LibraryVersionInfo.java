package app.backend.request;

// Name/version pair; the one-argument form uses the name "LibraryVersion" and maps an
// empty version to null.
public final class LibraryVersionInfo {
    public final String name;
    public final String version;

    public LibraryVersionInfo(String version) {
        this.name = "LibraryVersion";
        // Null and "" both become null. Example: "" gives null, while "2" stays "2".
        this.version = version == null || version.length() <= 0 ? null : version;
    }

    public LibraryVersionInfo(String name, String version) {
        this.name = name;
        this.version = version;
    }
}
