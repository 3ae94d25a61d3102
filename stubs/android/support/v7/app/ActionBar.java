// Stand-in for android.support.v7.app.ActionBar (Android support library): wraps the framework
// android.app.ActionBar. Besides the real names it has the obfuscated one-letter members the app
// calls; what each does is read from the callers (MainActivity.onCreate, frag_table_khuvuc_code,
// frag_sua_mon_code, frag_manager_table_area_code, frag_setup_backup_data_code).
package android.support.v7.app;

public class ActionBar {
    private final android.app.ActionBar bar;

    ActionBar(android.app.ActionBar bar) {
        this.bar = bar;
    }

    public void setTitle(CharSequence title) {
        bar.setTitle(title);
    }

    public void setSubtitle(CharSequence subtitle) {
        bar.setSubtitle(subtitle);
    }

    public void setDisplayHomeAsUpEnabled(boolean enabled) {
        bar.setDisplayHomeAsUpEnabled(enabled);
    }

    public void show() {
        bar.show();
    }

    public void hide() {
        bar.hide();
    }

    /** setTitle */
    public void a(String title) {
        setTitle(title);
    }

    /** setHomeAsUpIndicator */
    public void a(int resId) {
        bar.setHomeAsUpIndicator(resId);
    }

    /** setDisplayHomeAsUpEnabled */
    public void a(boolean enabled) {
        setDisplayHomeAsUpEnabled(enabled);
    }

    /** setHomeButtonEnabled */
    public void b(boolean enabled) {
        bar.setHomeButtonEnabled(enabled);
    }

    /** setDisplayShowHomeEnabled */
    public void c(boolean enabled) {
        bar.setDisplayShowHomeEnabled(enabled);
    }

    /** show(): frag_table_khuvuc_code calls it on entering and leaving the order screen, right
     *  before making that screen's action-bar menu items visible. */
    public void c() {
        show();
    }
}
