package mvp;

/**
 * The view side of a presenter pair (the diary reader's DiaryRichPreView).
 */
public interface MvpView {
}
