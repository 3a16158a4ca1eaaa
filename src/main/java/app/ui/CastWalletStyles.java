/*
 * Holds named int constants for cast, app-invite, IAP theme and wallet styles; the class is final
 * and has only static fields.
 */
package app.ui;

public final class CastWalletStyles {
    /**
     * Declared final without an initializer, so Java requires the static block to assign it
     * exactly once. Unlike the other fields, it is not a compile-time constant, and it cannot
     * appear in a switch case label.
     */
    public static final int CastExpandedController;
    public static final int CastIntroOverlay = 2131755175;
    public static final int CastMiniController = 2131755176;
    public static final int CustomCastTheme = 2131755177;
    public static final int TextAppearance_CastIntroOverlay_Button = 2131755266;
    public static final int TextAppearance_CastIntroOverlay_Title = 2131755267;
    public static final int TextAppearance_CastMiniController_Subtitle = 2131755268;
    public static final int TextAppearance_CastMiniController_Title = 2131755269;
    public static final int Theme_AppInvite_Preview = 2131755307;
    public static final int Theme_AppInvite_Preview_Base = 2131755308;
    public static final int Theme_IAPTheme = 2131755309;
    public static final int WalletFragmentDefaultButtonTextAppearance = 2131755324;
    public static final int WalletFragmentDefaultDetailsHeaderTextAppearance = 2131755325;
    public static final int WalletFragmentDefaultDetailsTextAppearance = 2131755326;
    public static final int WalletFragmentDefaultStyle = 2131755327;

    static {
        // Runs once during class initialization; reading CastExpandedController triggers it, while
        // the inlined constants above do not.
        CastExpandedController = 2131755174;
    }
}
