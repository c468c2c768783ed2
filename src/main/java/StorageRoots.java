/**
 * File roots tried in order for the cache folder; the memory card comes before the phone memory.
 */
class StorageRoots {
    public static final String[] paths = {
        "e/", "c/"
    };
}
