package unnamed;

/** The builder of a KeyCollection, which ProviderDelegate's key-set kinds edit. */
public final class KeyCollectionBuilder extends MessageBuilder {
    public KeyCollectionBuilder() {
        super(new KeyCollection());
    }
}
