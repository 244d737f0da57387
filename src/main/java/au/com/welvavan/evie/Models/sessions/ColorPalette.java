package au.com.welvavan.evie.Models.sessions;

/** The indicator colour of an interactive session's status (labels 90-94 name them). */
public final class ColorPalette {

    private ColorPalette() {
    }

    /** 0 not started (grey), 1 open (green), 2 paused (amber), 3 results (blue), 4 closed (red). */
    public static int forStatus(int status) {
        switch (status) {
            case 1:
                return 0xFF43A047;
            case 2:
                return 0xFFFFA000;
            case 3:
                return 0xFF1E88E5;
            case 4:
                return 0xFFE53935;
            default:
                return 0xFF9E9E9E;
        }
    }
}
