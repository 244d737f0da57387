/*
 * Runnable whose each run calls rotateBanner on the menu fragment it holds.
 */
package au.com.welvavan.evie.PhoneUI;

class BannerRotator implements Runnable {

    final PhoneMenuFragment menu;

    BannerRotator(PhoneMenuFragment menu)
    {
        this.menu = menu;
    }

    @Override
    public void run()
    {
        menu.rotateBanner();
    }
}
