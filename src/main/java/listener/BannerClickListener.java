package listener;

/** Told of a tap on a banner page, by the pager's own page index. */
public interface BannerClickListener {
    void onBannerClick(int position);
}
