package listener;

/** Told of a tap on a banner picture, by the picture's index in the list given to the banner. */
public interface BannerItemClickListener {
    void onItemClick(int position);
}
