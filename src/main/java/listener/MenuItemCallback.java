package listener;

/** Told which entry of a bottom menu was picked. */
public interface MenuItemCallback {
    void onItemSelected(String item);
}
