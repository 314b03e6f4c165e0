package com.example.hyairclass.loginandregister;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.hyairclass.AppTest;
import com.example.hyairclass.R;
import com.example.hyairclass.mainfragment.MainActivity;
import com.example.hyairclass.mainfragment.SaveData;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


/** Logging in with a password (APLogin) or an SMS code (Login), and signing up (Register). */
public class AccountTest extends AppTest {
    static final String PHONE = "13800000001";

    /** Password login stores the session that SaveData reads and opens the main window. */
    @Test
    public void passwordLoginStoresSession() {
        APLogin ap = start(APLogin.class);
        type(ap, R.id.ap_login_inputohone, PHONE);
        type(ap, R.id.ap_login_pwd, PWD);
        click(ap, R.id.ap_login_login);
        assertMain(waitStarted(ap));
        assertTrue(ap.isFinishing());
        SaveData sd = new SaveData(RuntimeEnvironment.getApplication());
        assertEquals("10001", sd.getUid());
        assertEquals(PHONE, sd.getAcc());
        assertEquals("学员一", sd.getNick());
        assertEquals("xg", sd.getLocation());
        assertEquals("孝感", sd.gethanLocation());
    }

    /**
     * "Get code" counts down on the button and asks for a code; a wrong code is refused, the logged one logs in,
     * and the password login then offers this account without another account's saved password.
     */
    @Test
    public void smsCodeLogin() {
        login("13800000002");
        Login l = start(Login.class);
        type(l, R.id.login_inputohone, PHONE);
        String code = requestCode(l, R.id.login_getyan, PHONE, "login");
        TextView get = l.findViewById(R.id.login_getyan);
        assertTrue(get.getText().toString().matches("\\d+s"));
        assertFalse(get.isClickable());
        type(l, R.id.login_yan, String.format("%04d", (Integer.parseInt(code) + 1) % 10000));
        click(l, R.id.login_login);
        waitToast("验证码错误或已过期");
        type(l, R.id.login_yan, code);
        click(l, R.id.login_login);
        assertMain(waitStarted(l));
        assertEquals("10001", new SaveData(l).getUid());
        advance(60000);
        assertEquals("获取验证码", get.getText().toString());
        assertTrue(get.isClickable());
        APLogin ap = start(APLogin.class);
        assertEquals(PHONE, text(ap, R.id.ap_login_inputohone));
        assertEquals("", text(ap, R.id.ap_login_pwd));
    }

    /** Sign up from the password login screen, then log in with the new account on both login screens. */
    @Test
    public void registerThenLogInOnBothScreens() {
        String phone = freshPhone();
        APLogin ap = start(APLogin.class);
        click(ap, R.id.ap_to_user_register);
        Register reg = next(ap, Register.class);
        Spinner city = reg.findViewById(R.id.reg_city);
        waitFor("cities", () -> city.getAdapter().getCount() == 4);
        city.setSelection(1);
        assertEquals("武汉", city.getSelectedItem());
        type(reg, R.id.reg_inputphone, phone);
        type(reg, R.id.reg_yan, requestCode(reg, R.id.reg_getyan, phone, "register"));
        type(reg, R.id.reg_pwd, PWD);
        click(reg, R.id.reg_register);
        waitToast("注册成功");
        assertTrue(reg.isFinishing());

        login(phone);
        assertEquals("wh", new SaveData(RuntimeEnvironment.getApplication()).getLocation());
        Login l = start(Login.class);
        type(l, R.id.login_inputohone, phone);
        type(l, R.id.login_yan, requestCode(l, R.id.login_getyan, phone, "login"));
        click(l, R.id.login_login);
        assertMain(waitStarted(l));
    }

    /** Phone and code lengths are checked before any request; each server refusal shows its own message. */
    @Test
    public void lengthChecksAndErrorCodes() {
        String stranger = freshPhone();
        APLogin ap = start(APLogin.class);
        type(ap, R.id.ap_login_inputohone, "1380000000");
        type(ap, R.id.ap_login_pwd, PWD);
        expectToast(ap, R.id.ap_login_login, "请填写正确的手机号及密码");
        type(ap, R.id.ap_login_inputohone, PHONE);
        type(ap, R.id.ap_login_pwd, "");
        expectToast(ap, R.id.ap_login_login, "请填写正确的手机号及密码");
        type(ap, R.id.ap_login_pwd, "654321");
        expectToast(ap, R.id.ap_login_login, "密码填写错误");
        type(ap, R.id.ap_login_inputohone, stranger);
        expectToast(ap, R.id.ap_login_login, "该账号还未被注册");

        Login l = start(Login.class);
        type(l, R.id.login_inputohone, "1380000000");
        expectToast(l, R.id.login_getyan, "请输入有效的手机号码");
        type(l, R.id.login_inputohone, stranger);
        type(l, R.id.login_yan, "123");
        expectToast(l, R.id.login_login, "请输入有效的手机号码和验证码");
        type(l, R.id.login_yan, "1234");
        expectToast(l, R.id.login_login, "该账号还未被注册");

        Register reg = start(Register.class);
        Spinner city = reg.findViewById(R.id.reg_city);
        waitFor("cities", () -> city.getAdapter().getCount() == 4);
        type(reg, R.id.reg_inputphone, stranger);
        type(reg, R.id.reg_pwd, PWD);
        type(reg, R.id.reg_yan, "123");
        expectToast(reg, R.id.reg_register, "请输入有效的手机号码、验证码和密码");
        type(reg, R.id.reg_yan, "1234");
        expectToast(reg, R.id.reg_register, "验证码错误或已过期");
        type(reg, R.id.reg_inputphone, PHONE);
        expectToast(reg, R.id.reg_register, "该手机号已注册");
    }

    /** When the server can't be reached, both login screens say that the login failed. */
    @Test
    public void loginWithoutNetwork() {
        // every https connection goes to a proxy that refuses it, as with no network
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", "1");
        try {
            APLogin ap = start(APLogin.class);
            type(ap, R.id.ap_login_inputohone, PHONE);
            type(ap, R.id.ap_login_pwd, PWD);
            expectToast(ap, R.id.ap_login_login, "登录失败，请检查网络后重试");
            Login l = start(Login.class);
            type(l, R.id.login_inputohone, PHONE);
            type(l, R.id.login_yan, "1234");
            expectToast(l, R.id.login_login, "登录失败，请检查网络后重试");
        } finally {
            System.clearProperty("https.proxyHost");
            System.clearProperty("https.proxyPort");
        }
    }

    /** At most 10 codes a day per phone: the 11th request shows the daily limit, on Login and on Register. */
    @Test
    public void smsDailyLimit() {
        String phone = freshPhone();
        Login l = start(Login.class);
        type(l, R.id.login_inputohone, phone);
        for (int i = 0; i < 10; i++) {
            requestCode(l, R.id.login_getyan, phone, "login");
            advance(60000);
        }
        ShadowToast.reset();
        click(l, R.id.login_getyan);
        waitToast("每日最多可获取10次验证码");
        Register reg = start(Register.class);
        type(reg, R.id.reg_inputphone, phone);
        ShadowToast.reset();
        click(reg, R.id.reg_getyan);
        waitToast("每日最多可获取10次验证码");
        assertEquals(10, smsCount(phone));
    }

    static void assertMain(Intent started) {
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
    }

    static void expectToast(Activity a, int button, String text) {
        ShadowToast.reset();
        click(a, button);
        waitToast(text);
    }

    /** Taps "get code" (as a user can: only while it is clickable) and returns the code the server logged. */
    static String requestCode(Activity a, int button, String phone, String action) {
        assertTrue(a.findViewById(button).isClickable());
        int before = smsCount(phone);
        click(a, button);
        waitFor("an SMS code for " + phone, () -> smsCount(phone) > before);
        return smsCode(phone, action);
    }

    static int smsCount(String phone) {
        int n = 0;
        for (String line : serverLog()) {
            if (line.startsWith("SMS " + phone + " ")) {
                n++;
            }
        }
        return n;
    }
}
