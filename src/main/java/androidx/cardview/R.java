package androidx.cardview;

public final class R {

  /** Empty constructor to prevent instantiation. */
  private R() { }

  public static final class attr {

    /** Empty constructor to prevent instantiation. */
    private attr() { }

    public static final int cardBackgroundColor = 2130968716;
    public static final int cardCornerRadius = 2130968717;
    public static final int cardElevation = 2130968718;
    public static final int cardMaxElevation = 2130968720;
    public static final int cardPreventCornerOverlap = 2130968721;
    public static final int cardUseCompatPadding = 2130968722;
    public static final int cardViewStyle = 2130968723;
    public static final int contentPadding = 2130968836;
    public static final int contentPaddingBottom = 2130968837;
    public static final int contentPaddingLeft = 2130968839;
    public static final int contentPaddingRight = 2130968840;
    public static final int contentPaddingTop = 2130968842;
  }

  public static final class color {

    /** Empty constructor to prevent instantiation. */
    private color() { }

    public static final int cardview_dark_background = 2131099704;
    public static final int cardview_light_background = 2131099705;
    public static final int cardview_shadow_end_color = 2131099706;
    public static final int cardview_shadow_start_color = 2131099707;
  }

  public static final class dimen {

    /** Empty constructor to prevent instantiation. */
    private dimen() { }

    public static final int cardview_compat_inset_shadow = 2131165271;
    public static final int cardview_default_elevation = 2131165272;
    public static final int cardview_default_radius = 2131165273;
  }

  public static final class style {

    /** Empty constructor to prevent instantiation. */
    private style() { }

    public static final int Base_CardView = 2131951637;
    public static final int CardView = 2131951854;
    public static final int CardView_Dark = 2131951855;
    public static final int CardView_Light = 2131951856;
  }

  public static final class styleable {

    /** Empty constructor to prevent instantiation. */
    private styleable() { }

    public static final int CardView_android_minHeight = 1;
    public static final int CardView_android_minWidth = 0;
    public static final int CardView_cardBackgroundColor = 2;
    public static final int CardView_cardCornerRadius = 3;
    public static final int CardView_cardElevation = 4;
    public static final int CardView_cardMaxElevation = 5;
    public static final int CardView_cardPreventCornerOverlap = 6;
    public static final int CardView_cardUseCompatPadding = 7;
    public static final int CardView_contentPadding = 8;
    public static final int CardView_contentPaddingBottom = 9;
    public static final int CardView_contentPaddingLeft = 10;
    public static final int CardView_contentPaddingRight = 11;
    public static final int CardView_contentPaddingTop = 12;
    public static final int[] CardView = {
      0x0101013f, 0x01010140, 0x7f04008c, 0x7f04008d,
      0x7f04008e, 0x7f040090, 0x7f040091, 0x7f040092,
      0x7f040104, 0x7f040105, 0x7f040107, 0x7f040108,
      0x7f04010a
    };
  }
}
