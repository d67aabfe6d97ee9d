package unnamed;

/** Receives the selection changes of ProviderDelegate's kinds other than 15. */
public interface ItemSelectCallback {
    void onItemSelected(int index);
}
