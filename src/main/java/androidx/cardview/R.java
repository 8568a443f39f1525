package androidx.cardview;

public final class R {
  private R() {}

  public static final class attr {
    public static final int cardBackgroundColor = 2130968725;

    public static final int cardCornerRadius = 2130968726;

    public static final int cardElevation = 2130968727;

    public static final int cardMaxElevation = 2130968731;

    public static final int cardPreventCornerOverlap = 2130968732;

    public static final int cardUseCompatPadding = 2130968735;

    public static final int cardViewStyle = 2130968736;

    public static final int contentPadding = 2130968890;

    public static final int contentPaddingBottom = 2130968891;

    public static final int contentPaddingLeft = 2130968893;

    public static final int contentPaddingRight = 2130968894;

    public static final int contentPaddingTop = 2130968896;

    private attr() {}
  }

  public static final class color {
    public static final int cardview_dark_background = 2131099710;

    public static final int cardview_light_background = 2131099711;

    public static final int cardview_shadow_end_color = 2131099712;

    public static final int cardview_shadow_start_color = 2131099713;

    private color() {}
  }

  public static final class dimen {
    public static final int cardview_compat_inset_shadow = 2131165291;

    public static final int cardview_default_elevation = 2131165292;

    public static final int cardview_default_radius = 2131165293;

    private dimen() {}
  }

  public static final class style {
    public static final int Base_CardView = 2131951633;

    public static final int CardView = 2131951854;

    public static final int CardView_Dark = 2131951855;

    public static final int CardView_Light = 2131951856;

    private style() {}
  }

  public static final class styleable {
    public static final int[] CardView;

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

    static {
      CardView = new int[] {
        0x0101013f, 0x01010140, 0x7f040095, 0x7f040096,
        0x7f040097, 0x7f04009b, 0x7f04009c, 0x7f04009f,
        0x7f04013a, 0x7f04013b, 0x7f04013d, 0x7f04013e,
        0x7f040140
      };
    }

    private styleable() {}
  }
}
