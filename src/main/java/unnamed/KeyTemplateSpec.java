package unnamed;

/** What a new key looks like: its type, its size in bytes and its output prefix. */
public final class KeyTemplateSpec {
    public final String typeUrl;
    public final int keySize;
    private final PrefixType outputPrefixType;

    public KeyTemplateSpec(String typeUrl, int keySize, PrefixType outputPrefixType) {
        this.typeUrl = typeUrl;
        this.keySize = keySize;
        this.outputPrefixType = outputPrefixType;
    }

    public PrefixType getOutputPrefixType() {
        return outputPrefixType;
    }
}
