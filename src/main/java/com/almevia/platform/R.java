package com.almevia.platform;

public final class R {
  private R() {}

  public static final class anim {
    public static final int jedi_loading_animation = 0x7f010019;

    private anim() {}
  }

  public static final class color {
    public static final int jedi_0090FF = 0x7f05005c;
    public static final int jedi_black = 0x7f05005d;
    public static final int jedi_common = 0x7f05005e;
    public static final int jedi_common1 = 0x7f05005f;
    public static final int jedi_common_textcolor = 0x7f050060;
    public static final int jedi_exitgame_cancel = 0x7f050061;
    public static final int jedi_hint = 0x7f050062;
    public static final int jedi_payColor = 0x7f050063;
    public static final int jedi_payExitBackground = 0x7f050064;
    public static final int jedi_payExitColor = 0x7f050065;
    public static final int jedi_pay_text_color = 0x7f050066;
    public static final int jedi_pay_text_color2 = 0x7f050067;
    public static final int jedi_paysuccess = 0x7f050068;
    public static final int jedi_text_pressed = 0x7f050069;

    private color() {}
  }

  public static final class dimen {
    public static final int activity_horizontal_margin = 0x7f060051;
    public static final int activity_vertical_margin = 0x7f060052;

    private dimen() {}
  }

  public static final class drawable {
    public static final int jedi_account = 0x7f070094;
    public static final int jedi_back = 0x7f070095;
    public static final int jedi_bg = 0x7f070096;
    public static final int jedi_button_cannot = 0x7f070097;
    public static final int jedi_button_pressed = 0x7f070098;
    public static final int jedi_checkbox = 0x7f070099;
    public static final int jedi_checkbox_checked = 0x7f07009a;
    public static final int jedi_checkbox_normal = 0x7f07009b;
    public static final int jedi_choose_account = 0x7f07009c;
    public static final int jedi_close = 0x7f07009d;
    public static final int jedi_gray_dialog = 0x7f07009e;
    public static final int jedi_hide = 0x7f07009f;
    public static final int jedi_input = 0x7f0700a0;
    public static final int jedi_little_kuang1 = 0x7f0700a1;
    public static final int jedi_loading2 = 0x7f0700a2;
    public static final int jedi_loading_bg = 0x7f0700a3;
    public static final int jedi_logo_hw = 0x7f0700a4;
    public static final int jedi_main = 0x7f0700a5;
    public static final int jedi_password = 0x7f0700a6;
    public static final int jedi_secondlogin_account = 0x7f0700a7;
    public static final int jedi_selector_button = 0x7f0700a8;
    public static final int jedi_selector_text = 0x7f0700a9;
    public static final int jedi_text_delete = 0x7f0700aa;

    private drawable() {}
  }

  public static final class id {
    public static final int account = 0x7f08002c;
    public static final int bekkoBg = 0x7f08005c;
    public static final int bekko_account = 0x7f08005d;
    public static final int bekko_account_login = 0x7f08005e;
    public static final int bekko_account_register_nextstep = 0x7f08005f;
    public static final int bekko_back = 0x7f080060;
    public static final int bekko_choosepassword = 0x7f080061;
    public static final int bekko_editAccount = 0x7f080062;
    public static final int bekko_editPassword = 0x7f080063;
    public static final int bekko_ensurePassword = 0x7f080064;
    public static final int bekko_forgetPassword = 0x7f080065;
    public static final int bekko_inputAccount = 0x7f080066;
    public static final int bekko_inputPassword = 0x7f080067;
    public static final int bekko_mobile_register = 0x7f080068;
    public static final int bekko_newpwd = 0x7f080069;
    public static final int bekko_nextstep = 0x7f08006a;
    public static final int bekko_registerAccount = 0x7f08006b;
    public static final int bekko_sendVerifyCode = 0x7f08006c;
    public static final int bekko_setpwd_finish = 0x7f08006d;
    public static final int bekko_show_acclist = 0x7f08006e;
    public static final int btnAddLink = 0x7f080087;
    public static final int btnEnterGame = 0x7f080088;
    public static final int btnLogout = 0x7f080089;
    public static final int btnPay = 0x7f08008a;
    public static final int btnPaySuccess = 0x7f08008b;
    public static final int btnStart = 0x7f08008c;
    public static final int delete = 0x7f0800bc;
    public static final int delete1 = 0x7f0800bd;
    public static final int delete2 = 0x7f0800be;
    public static final int dialog_view = 0x7f0800c3;
    public static final int fullscreen_content = 0x7f0800e8;
    public static final int img = 0x7f0800fb;
    public static final int input_account = 0x7f080100;
    public static final int input_password = 0x7f080101;
    public static final int input_password2 = 0x7f080102;
    public static final int jd_checkbox_auto_login = 0x7f080112;
    public static final int jd_close_row = 0x7f080113;
    public static final int jd_product_name = 0x7f080114;
    public static final int jd_text_account = 0x7f080115;
    public static final int jedi_webview = 0x7f080117;
    public static final int law1 = 0x7f08011a;
    public static final int law1_ = 0x7f08011b;
    public static final int law2 = 0x7f08011c;
    public static final int law3 = 0x7f08011d;
    public static final int law6 = 0x7f08011e;
    public static final int passwor2 = 0x7f08016a;
    public static final int password = 0x7f08016b;
    public static final int phoneNumber = 0x7f080170;
    public static final int policy = 0x7f080171;
    public static final int relativeLayout1 = 0x7f080182;
    public static final int service = 0x7f080198;
    public static final int text_register_account = 0x7f0801cd;
    public static final int text_rem = 0x7f0801ce;
    public static final int texta = 0x7f0801cf;
    public static final int textb = 0x7f0801d0;
    public static final int tipTextView = 0x7f0801d9;
    public static final int yzm = 0x7f0801fd;
    public static final int yzm_kuang = 0x7f0801fe;

    private id() {}
  }

  public static final class layout {
    public static final int jd_activity_start = 0x7f0b002b;
    public static final int jedi_account_login = 0x7f0b002c;
    public static final int jedi_account_login_de = 0x7f0b002d;
    public static final int jedi_account_register = 0x7f0b002e;
    public static final int jedi_dialog_loading = 0x7f0b002f;
    public static final int jedi_findpwd_send_msg = 0x7f0b0030;
    public static final int jedi_findpwd_send_msg_de = 0x7f0b0031;
    public static final int jedi_findpwd_send_msg_jp = 0x7f0b0032;
    public static final int jedi_forgetpwd = 0x7f0b0033;
    public static final int jedi_list_row = 0x7f0b0034;
    public static final int jedi_mail_code_register = 0x7f0b0035;
    public static final int jedi_mail_code_register_cn = 0x7f0b0036;
    public static final int jedi_mail_code_register_de = 0x7f0b0037;
    public static final int jedi_mail_code_register_jp = 0x7f0b0038;
    public static final int jedi_mail_code_register_ru = 0x7f0b0039;
    public static final int jedi_mail_code_register_tw = 0x7f0b003a;
    public static final int jedi_set_newpwd = 0x7f0b003b;
    public static final int jedi_webview = 0x7f0b003c;

    private layout() {}
  }

  public static final class string {
    public static final int confirm = 0x7f0e0058;
    public static final int confirm_pwd = 0x7f0e0059;
    public static final int confirm_pwd1 = 0x7f0e005a;
    public static final int confirm_pwd2 = 0x7f0e005b;
    public static final int for_input_email = 0x7f0e005f;
    public static final int for_next = 0x7f0e0060;
    public static final int input_code = 0x7f0e0067;
    public static final int law1 = 0x7f0e0069;
    public static final int law1_ = 0x7f0e006a;
    public static final int law2 = 0x7f0e006b;
    public static final int law3 = 0x7f0e006c;
    public static final int law4 = 0x7f0e006d;
    public static final int law5 = 0x7f0e006e;
    public static final int loading = 0x7f0e006f;
    public static final int login_account = 0x7f0e0070;
    public static final int login_btn = 0x7f0e0071;
    public static final int login_fpwd = 0x7f0e0072;
    public static final int login_pwd = 0x7f0e0073;
    public static final int login_reg_go = 0x7f0e0074;
    public static final int login_reg_text = 0x7f0e0075;
    public static final int reg_text1 = 0x7f0e0081;
    public static final int reg_text2 = 0x7f0e0082;
    public static final int register = 0x7f0e0083;
    public static final int rem_pwd = 0x7f0e0084;
    public static final int send_code = 0x7f0e0086;
    public static final int set_pwd = 0x7f0e0087;
    public static final int verification_code = 0x7f0e00fc;

    private string() {}
  }

  public static final class style {
    public static final int jedi_loading_dialog = 0x7f0f017a;
    public static final int jedi_ui_dialog = 0x7f0f017b;

    private style() {}
  }
}
