package unnamed;

/** Type of ChannelLiveActivity's static mediaSourceHolder slot; nothing in the app fills it. */
public final class MediaSourceHolder {
}
