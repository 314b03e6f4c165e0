/*
 * Drives the "mine" tab and the screens it opens against the server the shared test helpers reach,
 * logging in with the seeded users or with users registered through register. Most screens are
 * opened by taking the intent that a click started and starting it, so each screen gets the extras
 * the app passes. For screens started for a result, the result is passed back by calling
 * onActivityResult with the request code the caller uses. What the server received is read back
 * through requests(...) and smsCode(...), counting requests before an action and waiting for the
 * count to grow. The helpers at the end pick the latest dialog, wait on order tabs and count the
 * eye-care overlays by reading the window manager's lists.
 */
package com.example.hyairclass.myselfpackage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.example.hyairclass.AppTest;
import com.example.hyairclass.R;
import com.example.hyairclass.homebao.TeacherRealDetail;
import com.example.hyairclass.loginandregister.APLogin;
import com.example.hyairclass.mainfragment.MainActivity;
import com.example.hyairclass.mainfragment.SaveData;
import com.zyyoona7.wheel.WheelView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

/**
 * The "mine" tab and every screen it opens, against the stand-in server. Seeded users: 13800000005
 * (real name, address, two follows, an unpaid and a cancelled order; made a member, with a paid order,
 * by the tests that need it), 13800000006 (none of these),
 * 13800000007 (spare); jobs that change a password or phone use freshly registered users.
 */
public class MineTest extends AppTest {

    /**
     * SetDetail.ishuyan is static, so without this reset eye care would stay on in the tests that
     * run after settingsEyeCareAboutLogout.
     */
    @After
    public void eyeCareOff() {
        SetDetail.ishuyan = 0;
    }

    // ---- the jobs

    @Test
    public void mineTabLoggedOutThenIn() {
        // Logged out, the nickname row shows the login prompt and the orders row leads to the
        // password login.
        MainActivity main = mineTab();
        assertEquals("登录/注册", text(main, R.id.ms_nick));
        click(main, R.id.ms_order);
        started(main, APLogin.class);

        // User 10005 is made a member on the server before logging in, so the tab can load a
        // member state with its expiry date.
        member("10005");
        login("13800000005");
        MainActivity in = mineTab();
        waitFor("member state", () -> text(in, R.id.ms_vip).startsWith("会员 有效期至："));
        assertEquals("学员五", text(in, R.id.ms_nick));
        click(in, R.id.ms_order);
        started(in, MyOrder.class);
    }

    /**
     * The nickname dialog refuses an empty name and returns RESULT_OK once one is typed; the
     * avatar is then picked from the album.
     */
    @Test
    public void profileNicknameAndAvatar() throws Exception {
        login("13800000006");
        MainActivity main = mineTab();
        click(main, R.id.ms_info);
        Self_Info info = opened(main, Self_Info.class);
        waitFor("profile", () -> text(info, R.id.people_nichen).equals("学员六"));
        assertEquals("13800000006", text(info, R.id.user_acc));
        assertEquals("student6@classroom.example", text(info, R.id.s_i_email));

        click(info, R.id.user_c_nick);
        DialogChangeNick nick = opened(info, DialogChangeNick.class);
        click(nick, R.id.dcn_ok);
        assertEquals("昵称不能为空", lastToast());
        assertFalse(nick.isFinishing());
        type(nick, R.id.dcn_input, "小六");
        click(nick, R.id.dcn_ok);
        assertTrue(nick.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(nick).getResultCode());
        int sent = requests("/UserCenter/setNickname").size();
        // Request code 1 is the one Self_Info takes as the nickname dialog's result: the new name
        // shows at once and is then sent to the server.
        info.onActivityResult(1, shadowOf(nick).getResultCode(), shadowOf(nick).getResultIntent());
        assertEquals("小六", text(info, R.id.people_nichen));
        waitFor("the new nickname sent", () -> requests("/UserCenter/setNickname").size() > sent);
        // A new Self_Info loads the profile from the server, which shows the name was stored and
        // not only displayed.
        Self_Info again = start(Self_Info.class);
        waitFor("the new nickname from the server", () -> text(again, R.id.people_nichen).equals("小六"));

        click(info, R.id.se_ToChangeTouXiang);
        ChangeTouXiang pick = opened(info, ChangeTouXiang.class);
        click(pick, R.id.real_xiangce);
        Intent album = shadowOf(pick).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, album.getAction());
        // A real 48×48 PNG gives the avatar code an image file to read; it is handed back under
        // CROP_PHOTO with the file's Uri.
        File png = File.createTempFile("avatar", ".png");
        ImageIO.write(new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB), "png", png);
        pick.onActivityResult(ChangeTouXiang.CROP_PHOTO, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        assertTrue(pick.isFinishing());
        // Request code 0 is the one Self_Info takes as the avatar result, which triggers the
        // upload.
        info.onActivityResult(0, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        waitToast("上传头像成功");
    }

    @Test
    public void avatarPhotoWhileTheScreenIsMadeAnew() {
        ActivityController<ChangeTouXiang> shown = Robolectric.buildActivity(ChangeTouXiang.class).setup();
        click(shown.get(), R.id.real_takephoto);
        // The camera is given an output Uri; the screen is then recreated before the photo comes
        // back.
        Uri out = shadowOf(shown.get()).getNextStartedActivityForResult().intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // the camera app is in front while the device turns
        ChangeTouXiang pick = shown.recreate().get();
        // The result arrives with null data in the new instance, so the output Uri must have
        // survived the recreation.
        pick.onActivityResult(ChangeTouXiang.TAKE_PHOTO, Activity.RESULT_OK, null);
        // The result code set is TAKE_PHOTO itself, not RESULT_OK, and the data carries the
        // camera's output Uri.
        assertEquals(ChangeTouXiang.TAKE_PHOTO, shadowOf(pick).getResultCode());
        assertEquals(out, shadowOf(pick).getResultIntent().getData());
    }

    @Test
    public void realNameFormSaved() throws Exception {
        // A fresh user starts with no real-name details, so everything read back below comes from
        // this form.
        String phone = register("123456");
        login(phone);
        ShiMinRenZheng form = openRealName();
        click(form, R.id.sm_realname);
        Dialog d = dialog();
        ((TextView) d.findViewById(R.id.name_input)).setText("赵新生");
        clickIn(d, R.id.name_quedin);
        click(form, R.id.sm_upgender);
        clickIn(dialog(), R.id.gender_men);
        // the birthday wheel opens on 2000-1-1; the seconds of a date before 2001-09-09 have 9 digits
        click(form, R.id.sm_birthday);
        clickIn(dialog(), R.id.bir_certain);
        // shijiancuo holds the chosen birthday as a timestamp, which here converts back to
        // 2000-01-01.
        assertEquals("2000-01-01", SaveData.timeStamp2Date(form.shijiancuo, "yyyy-MM-dd"));
        click(form, R.id.sm_birthday);
        d = dialog();
        ((WheelView<?>) d.findViewById(R.id.birthday_nian)).setSelectedItemPosition(2008 - 1940);
        ((WheelView<?>) d.findViewById(R.id.birthday_yue)).setSelectedItemPosition(2);
        ((WheelView<?>) d.findViewById(R.id.birthday_ri)).setSelectedItemPosition(14);
        // The year wheel starts at 1940, so position 68 is 2008; month position 2 is March and day
        // position 14 is the 15th.
        clickIn(d, R.id.bir_certain);
        // The form shows the date unpadded as 2008-3-15, while the saved details are read back as
        // 2008-03-15.
        assertEquals("2008-3-15", text(form, R.id.bir_hui));
        click(form, R.id.sm_grade);
        // The tenth grade's button, read back below as 高一.
        clickIn(dialog(), R.id.sg_10);

        // the region row leads to the schools of the chosen town
        click(form, R.id.shimin_toaddress);
        Dialog region = dialog();
        WheelView<?> town = region.findViewById(R.id.whellqu);
        // The district wheel settles on 孝南区 once the regions are loaded; confirming before that
        // would take no region.
        waitFor("regions", () -> "孝南区".equals(town.getSelectedItemData()));
        clickIn(region, R.id.address_certain);
        assertEquals("湖北省孝感市孝南区", text(form, R.id.sm_hui_address));
        // Choosing the region loads that town's schools, which the school dialog lists.
        waitFor("the town's schools", () -> form.schoolInfo != null);
        click(form, R.id.sm_school);
        ListView schools = dialog().findViewById(R.id.ss_lv);
        // The list has 4 rows, and row 1 is the school chosen below.
        assertEquals(4, schools.getAdapter().getCount());
        assertEquals("孝感高级中学", ((TextView) schools.getAdapter().getView(1, null, schools)).getText().toString());
        schools.performItemClick(null, 1, 0);
        assertEquals("孝感高级中学", text(form, R.id.sm_scname));

        click(form, R.id.sm_commit);
        waitToast("恭喜你认证成功！");
        ShiMinRenZheng saved = openRealName();
        waitFor("the saved details", () -> text(saved, R.id.bir_hui).equals("2008-03-15"));
        assertEquals("赵新生", text(saved, R.id.hui_name));
        assertEquals("男", text(saved, R.id.sm_huigender));
        assertEquals("孝感高级中学", text(saved, R.id.sm_scname));
        assertEquals("高一", text(saved, R.id.sm_hui_grade));

        // with a real name, buying on the membership screen gets as far as an unpaid order; a tap before
        // the plans are in does nothing
        HuiYuan vip = Robolectric.buildActivity(HuiYuan.class).create().start().resume().get();
        // The real name is loaded while the main looper is not run by the test.
        waitWithoutLooper("the real name", () -> vip.realName.equals("赵新生"));
        // This first tap comes before the plans are loaded and sends nothing.
        click(vip, R.id.lijikaitong);
        waitFor("plans", () -> vip.goodsDetail != null);
        int pays = requests("/order/getPayInfo").size();
        click(vip, R.id.lijikaitong);
        waitFor("the pay request", () -> requests("/order/getPayInfo").size() == pays + 1);
        // No payment follows the pay request, so the new order stays unpaid.
        assertEquals("unpay", onlyOrder().order_status);
    }

    @Test
    public void passwordAndPhoneChangedThenLogIn() {
        // A fresh user, so changing its password and phone leaves the seeded users as they are.
        String phone = register("abc12345");
        login(phone, "abc12345");
        MainActivity main = mineTab();
        click(main, R.id.ms_fixpwd);
        FixPwd fix = opened(main, FixPwd.class);
        type(fix, R.id.fp_ejiupwd, "abc12345");
        type(fix, R.id.fp_enewpwd, "xyz67890");
        type(fix, R.id.fp_eque, "xyz67890");
        click(fix, R.id.fp_comit);
        waitToast("恭喜你修改成功");
        assertTrue(fix.isFinishing());

        click(main, R.id.ms_phone);
        UpdatePhone up = opened(main, UpdatePhone.class);
        assertEquals(phone, text(up, R.id.upp_tv_phone));
        String newPhone = freshPhone();
        type(up, R.id.upp_et_newphone, newPhone);
        click(up, R.id.up_getyan);
        waitFor("the code", () -> smsCode(newPhone, "changephone") != null);
        // The countdown starts as soon as the code is requested and keeps the button from being
        // tapped again.
        assertFalse("the countdown holds the button", up.findViewById(R.id.up_getyan).isClickable());
        assertTrue(text(up, R.id.up_getyan).matches("\\d+s"));
        type(up, R.id.upp_et_safe, smsCode(newPhone, "changephone"));
        type(up, R.id.upp_et_pwd, "xyz67890");
        click(up, R.id.upp_comit);
        waitToast("恭喜你修改成功");

        // Logging in with the new phone and the new password shows both changes were stored.
        login(newPhone, "xyz67890");
    }

    @Test
    public void followedTeachersOpenAndUnfollow() {
        login("13800000005");
        MainActivity main = mineTab();
        click(main, R.id.ms_focus);
        FocusList focus = opened(main, FocusList.class);
        ListView lv = focus.findViewById(R.id.focus_lv);
        waitFor("two teachers", () -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2);
        // FocusList.itagain is static and holds the list the adapter shows, so the first teacher's
        // id can be read from it.
        String first = FocusList.itagain.data.get(0).teacher_id;
        lv.performItemClick(null, 0, 0);
        Intent teacher = started(focus, TeacherRealDetail.class);
        assertEquals(first, teacher.getStringExtra("whatid"));
        // The detail screen gets the teacher's id as "whatid" and "3" as "pan".
        assertEquals("3", teacher.getStringExtra("pan"));

        int asked = requests("/UserCenter/focusList").size();
        lv.getAdapter().getView(0, null, lv).findViewById(R.id.focus_cancel).performClick();
        // Unfollowing makes the list load again, and the adapter's count must stay in step with
        // the ListView's while the reply comes in.
        listKeepsItsCount(lv, () -> requests("/UserCenter/focusList").size() > asked);
        waitFor("one teacher left", () -> lv.getAdapter().getCount() == 1
                && !FocusList.itagain.data.get(0).teacher_id.equals(first));
    }

    @Test
    public void ordersByStatusCancelDeletePay() {
        member("10005");
        // With a paid order added, the user has three orders: unpaid, cancelled and paid.
        paidOrder("10005", "3", 43200);
        login("13800000005");
        MainActivity main = mineTab();
        click(main, R.id.ms_order);
        MyOrder mo = opened(main, MyOrder.class);
        ListView lv = mo.findViewById(R.id.mo_lv);
        waitFor("all orders", () -> lv.getAdapter() != null && lv.getAdapter().getCount() == 3);
        // The full list shows them in that order: unpaid, cancelled, completed.
        assertEquals("未完成", rowText(lv, 0, R.id.os_hadc_orwei));
        assertEquals("已取消", rowText(lv, 1, R.id.os_hadc_orwei));
        assertEquals("已完成", rowText(lv, 2, R.id.os_hadc_orwei));

        tab(mo, R.id.mo_weipay, 1, "unpay");
        View unpaid = lv.getAdapter().getView(0, null, lv);
        assertEquals(View.VISIBLE, unpaid.findViewById(R.id.os_wei_qupay).getVisibility());
        // An unpaid order can be paid or cancelled but not deleted.
        assertEquals(View.INVISIBLE, unpaid.findViewById(R.id.os_yiwanchen_delete).getVisibility());
        unpaid.findViewById(R.id.os_wei_qupay).performClick();
        // A member is refused when paying, so the unpaid order stays for the cancel below.
        waitToast("你已经是会员");
        unpaid.findViewById(R.id.os_wei_quxiao).performClick();
        waitToast("取消订单成功");
        // After the cancel, the unpaid tab is empty and shows its "no orders" view.
        waitFor("no unpaid order", () -> mo.findViewById(R.id.mo_no).getVisibility() == View.VISIBLE);
        assertEquals("the list was told", lv.getAdapter().getCount(), lv.getCount());

        tab(mo, R.id.mo_hadcancle, 2, "cancel");
        View cancelled = lv.getAdapter().getView(0, null, lv);
        assertEquals(View.VISIBLE, cancelled.findViewById(R.id.os_yiquxiao_buyagain).getVisibility());
        cancelled.findViewById(R.id.os_yiquxiao_delete).performClick();
        waitToast("删除订单成功");
        // The cancelled tab now holds 2 orders, the seeded one and the one just cancelled;
        // deleting one leaves 1.
        waitFor("one cancelled order", () -> mo.oi.data.size() == 1);

        // The paid tab holds the one paid order, which can be deleted.
        tab(mo, R.id.mo_hadcomplite, 1, "payed");
        lv.getAdapter().getView(0, null, lv).findViewById(R.id.os_yiwanchen_delete).performClick();
        waitToast("删除订单成功");
        waitFor("no paid order", () -> mo.findViewById(R.id.mo_no).getVisibility() == View.VISIBLE);
    }

    @Test
    public void membershipMemberAndNonMember() {
        member("10005");
        login("13800000005");
        MainActivity main = mineTab();
        click(main, R.id.ms_huiyuan);
        HuiYuan member = opened(main, HuiYuan.class);
        // A member sees the member card with name and expiry; the buy button is hidden and the
        // banner gone.
        waitFor("the member card", () -> member.findViewById(R.id.member_you).getVisibility() == View.VISIBLE);
        assertEquals("李小五", text(member, R.id.huiyuan_home_name));
        assertTrue(text(member, R.id.huiyuan_home_youxiaoqi).startsWith("有效期至："));
        assertEquals(View.INVISIBLE, member.findViewById(R.id.lijikaitong).getVisibility());
        assertEquals(View.GONE, member.findViewById(R.id.mem_banner).getVisibility());

        // a non-member sees the plans, and cannot buy before the real-name details are in
        login("13800000006");
        HuiYuan plain = start(HuiYuan.class);
        waitFor("the plans", () -> plain.goodsDetail != null);
        assertEquals(View.VISIBLE, plain.findViewById(R.id.mem_banner).getVisibility());
        assertEquals(View.GONE, plain.findViewById(R.id.member_you).getVisibility());
        // Without real-name details, the buy button shows the toast and sends no vipApply request.
        int applied = requests("/UserCenter/vipApply").size();
        click(plain, R.id.lijikaitong);
        waitToast("请先进行实名认证");
        assertEquals(applied, requests("/UserCenter/vipApply").size());
    }

    @Test
    public void membershipApplicationPaysNothing() {
        login("13800000006");
        MyOrder mo = start(MyOrder.class);
        // The orders screen is opened before the purchase; the new order must appear in this same
        // screen when its tab loads again.
        waitFor("no orders yet", () -> mo.oi != null && mo.oi.data.isEmpty());
        MainActivity main = mineTab();
        click(main, R.id.ms_shenqin);
        membershenqin apply = opened(main, membershenqin.class);
        click(apply, R.id.huiyuan_commit);
        waitToast("请选择年卡类型");
        apply.showQiXian();   // the types, not (yet) loaded
        // Confirming before the plans are loaded leaves the plan field empty.
        clickIn(dialog(), R.id.mem_type_certain);
        assertEquals("", text(apply, R.id.huishen_nianxian));
        click(apply, R.id.huiyuan_xuanqixian);
        Dialog types = dialog();
        ListView lv = types.findViewById(R.id.men_lv);
        // The plan dialog lists 4 plans; the one at position 3 is not on sale and confirming it
        // leaves the field empty.
        waitFor("the plans", () -> lv.getAdapter() != null && lv.getAdapter().getCount() == 4);
        lv.performItemClick(null, 3, 0);
        clickIn(types, R.id.mem_type_certain);
        assertEquals("a plan not on sale is not taken", "", text(apply, R.id.huishen_nianxian));
        lv.performItemClick(null, 1, 0);
        clickIn(types, R.id.mem_type_certain);
        // Position 1 fills the field with the plan's name and price.
        assertEquals("季度会员: ￥80.00", text(apply, R.id.huishen_nianxian));
        click(apply, R.id.huiyuan_xuanqixian);
        Dialog again = dialog();
        ((ListView) again.findViewById(R.id.men_lv)).performItemClick(null, 0, 0);
        // Choosing another plan and then cancelling keeps the plan chosen before.
        clickIn(again, R.id.mem_type_cancle);
        int pays = requests("/order/getPayInfo").size();
        click(apply, R.id.huiyuan_commit);
        waitFor("the pay request", () -> requests("/order/getPayInfo").size() == pays + 1);

        // the order, of the type shown, is there, unpaid (also in the orders opened before it); paying it
        // from the orders hands a PayReq to WeChat, which is absent
        assertTrue(onlyOrder().order_info.startsWith("季度会员"));
        ListView orders = mo.findViewById(R.id.mo_lv);
        tab(mo, R.id.mo_weipay, 1, "unpay");
        orders.getAdapter().getView(0, null, orders).findViewById(R.id.os_wei_qupay).performClick();
        // Paying the unpaid order from the orders sends a second pay request; nothing completes
        // it, so it stays unpaid.
        waitFor("the pay request", () -> requests("/order/getPayInfo").size() == pays + 2);
        assertEquals("unpay", onlyOrder().order_status);
    }

    @Test
    public void addressAddedThenShown() {
        login("13800000006");
        MainActivity main = mineTab();
        click(main, R.id.ms_address);
        ActivityController<AddOrDisplayAddress> shown =
                Robolectric.buildActivity(AddOrDisplayAddress.class, started(main, AddOrDisplayAddress.class)).setup();
        // Built through a controller so it can be paused and resumed once the new address is
        // saved.
        AddOrDisplayAddress list = shown.get();
        click(list, R.id.a_o_d_address);
        AddAddress add = opened(list, AddAddress.class);
        click(add, R.id.aa_region);
        // The region picker is started from the intent AddAddress started for a result, so its
        // result can be passed back below.
        ShowAddress picker = start(shadowOf(add).getNextStartedActivityForResult().intent, ShowAddress.class);
        WheelView<?> province = picker.findViewById(R.id.whellprovince);
        waitFor("regions", () -> province.getSelectedItemData() != null);
        // Province position 4 moves the wheels on so the district wheel shows 孝南区.
        province.setSelectedItemPosition(4);
        assertEquals("孝南区", ((WheelView<?>) picker.findViewById(R.id.whellqu)).getSelectedItemData());
        click(picker, R.id.address_certain);
        // Request code 1 is the one AddAddress takes as the region picker's result.
        add.onActivityResult(1, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("湖北省孝感市孝南区", text(add, R.id.aa_region));
        type(add, R.id.aa_name, "刘六");
        type(add, R.id.aa_phone, "13800000006");
        type(add, R.id.aa_street, "书院街6号");
        click(add, R.id.aa_save);
        waitToast("保存成功");
        assertTrue(add.isFinishing());

        // Resuming the list makes it load the addresses again, now with the new one.
        shown.pause().resume();
        waitFor("the address", () -> text(list, R.id.address_address).equals("湖北省孝感市孝南区书院街6号"));
        assertEquals("刘六", text(list, R.id.address_name));
        assertEquals("13800000006", text(list, R.id.address_phone));
    }

    @Test
    public void settingsEyeCareAboutLogout() {
        login("13800000005");
        MainActivity main = mineTab();
        click(main, R.id.ms_set);
        // Built through a controller so the test can pause and resume it while counting tints.
        ActivityController<SetDetail> settings = Robolectric.buildActivity(SetDetail.class, started(main, SetDetail.class)).setup();
        SetDetail set = settings.get();

        click(set, R.id.sd_huyan);
        assertEquals(1, SetDetail.ishuyan);
        assertEquals("开启护眼模式", lastToast());
        // Turning eye care on lays one tint over the settings screen.
        assertEquals(1, tints());
        // each screen that checks the flag lays the tint on while it is in front
        settings.pause();
        assertEquals(0, tints());
        ActivityController<MainActivity> other = Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(1, tints());
        other.pause();
        settings.resume();
        assertEquals(1, tints());
        // two screens in front at once (split screen): still one tint, gone once both have paused
        other.resume();
        assertEquals(1, tints());
        other.pause();
        settings.pause();
        assertEquals(0, tints());
        settings.resume();
        click(set, R.id.sd_huyan);
        assertEquals(0, SetDetail.ishuyan);
        assertEquals("关闭护眼模式", lastToast());
        assertEquals(0, tints());
        other.resume();
        assertEquals(0, tints());

        click(set, R.id.sd_aboutus);
        AboutUs about = opened(set, AboutUs.class);
        assertEquals("空中课堂", text(about, R.id.au_name));
        // The about screen shows the app name and the installed version 1.0.0.
        assertEquals("版本 1.0.0", text(about, R.id.au_version));

        click(set, R.id.exit_login);
        started(set, APLogin.class);
        assertTrue(set.isFinishing());
        SaveData session = new SaveData(set);
        // Logging out clears the saved uid and phone, and the mine tab shows the logged-out
        // nickname again.
        assertEquals("", session.getUid());
        assertEquals("", session.getAcc());
        assertEquals("登录/注册", text(mineTab(), R.id.ms_nick));
    }

    // ---- the rules the jobs rest on

    @Test
    public void passwordAndPhoneFormRules() {
        login("13800000007");
        FixPwd fix = start(FixPwd.class);
        click(fix, R.id.fp_comit);
        // With every field empty, nothing else is checked.
        assertEquals("输入框不能为空", lastToast());
        type(fix, R.id.fp_ejiupwd, "123456");
        type(fix, R.id.fp_enewpwd, "abcdefgh");
        type(fix, R.id.fp_eque, "abcdefgh");
        click(fix, R.id.fp_comit);
        // The old password "123456" has 6 characters, fewer than 7, so this rule refuses it before
        // anything is sent.
        assertEquals("密码长度不能小于7", lastToast());
        type(fix, R.id.fp_ejiupwd, "1234567");
        type(fix, R.id.fp_eque, "abcdefgx");
        click(fix, R.id.fp_comit);
        // The new password and its repeat differ in the last letter.
        assertEquals("两次密码不同", lastToast());
        type(fix, R.id.fp_eque, "abcdefgh");
        click(fix, R.id.fp_comit);
        // All local rules pass here, so the server refuses the wrong old password.
        waitToast("旧密码填写不正确");

        UpdatePhone up = start(UpdatePhone.class);
        type(up, R.id.upp_et_newphone, "1380000");
        click(up, R.id.up_getyan);
        // "1380000" has 7 digits, not 11, so no code is requested.
        assertEquals("请输入11位有效电话号码", lastToast());
        type(up, R.id.upp_et_newphone, "13800000001");
        type(up, R.id.upp_et_safe, "000000");
        type(up, R.id.upp_et_pwd, "wrong");
        click(up, R.id.upp_comit);
        // The server checks the password first, before the phone and the code.
        waitToast("密码错误");
        type(up, R.id.upp_et_pwd, PWD);
        click(up, R.id.upp_comit);
        // With the right password, the phone already in use is refused next.
        waitToast("该手机号已被注册");
        type(up, R.id.upp_et_newphone, freshPhone());
        click(up, R.id.upp_comit);
        // A fresh phone leaves only the code, which is wrong.
        waitToast("验证码填写错误");
        // The account still logs in with its old phone, so none of the refused changes took
        // effect.
        login("13800000007");
    }

    // ---- helpers

    /** The main window with the "mine" tab shown. */
    private static MainActivity mineTab() {
        MainActivity main = start(MainActivity.class);
        // Tapping the "mine" button makes the main window show that tab's page.
        click(main, R.id.frg_dianwode);
        return main;
    }

    /** That activity, started. */
    private static <T extends Activity> T opened(Activity from, Class<T> type) {
        // The intent that from started is started as the new screen, with the extras the app put
        // in.
        return start(started(from, type), type);
    }

    private static ShiMinRenZheng openRealName() {
        Self_Info info = start(Self_Info.class);
        click(info, R.id.s_i_toshimin);
        ShiMinRenZheng form = opened(info, ShiMinRenZheng.class);
        // huiName is set once the user's details have loaded, so the form is ready to read or
        // fill.
        waitFor("the user's details", () -> form.huiName != null);
        return form;
    }

    /**
     * After a request (asked), keeps the main looper busy for a second while the reply comes in: the list's
     * adapter must not change meanwhile, as a ListView fails on a change it was not told of.
     */
    private static void listKeepsItsCount(ListView lv, Callable<Boolean> asked) {
        // Waits first for the request to be sent, then for one second checks at every poll that
        // the adapter's count matches what the ListView was told.
        waitWithoutLooper("the request", asked);
        long end = System.currentTimeMillis() + 1000;
        waitWithoutLooper("a second", () -> {
            assertEquals("the list was told", lv.getAdapter().getCount(), lv.getCount());
            return System.currentTimeMillis() > end;
        });
    }

    private static Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        // The latest dialog must still be showing, so a tap never lands in one already closed.
        assertTrue(d.isShowing());
        return d;
    }

    private static void clickIn(Dialog d, int id) {
        d.findViewById(id).performClick();
        // Runs the work the tap posted to the main looper before the test checks its effect.
        idle();
    }

    private static String rowText(ListView lv, int position, int id) {
        return ((TextView) lv.getAdapter().getView(position, null, lv).findViewById(id)).getText().toString();
    }

    /** Taps an order tab and waits for its list (count rows) of the given status. */
    private static void tab(MyOrder mo, int id, int count, String status) {
        // The trailing "&" matches only requests whose orderStatus is exactly this status.
        int asked = requests("orderStatus=" + status + "&").size();
        mo.findViewById(id).performClick();
        listKeepsItsCount(mo.findViewById(R.id.mo_lv), () -> requests("orderStatus=" + status + "&").size() > asked);
        // Done once the list holds count rows, the first of the given status, and the list is
        // shown again.
        waitFor(status + " orders", () -> mo.oi.data.size() == count && mo.oi.data.get(0).order_status.equals(status)
                && mo.findViewById(R.id.mo_lv).getVisibility() == View.VISIBLE);
    }

    /** The logged-in user's only order, as the orders screen loads it. */
    private static OderInfo.OrderDetail onlyOrder() {
        MyOrder mo = start(MyOrder.class);
        // A new orders screen loads from the server, so the order is read as stored.
        waitFor("the order", () -> mo.oi != null && mo.oi.data.size() == 1);
        return mo.oi.data.get(0);
    }

    /**
     * The eye-care tints (#55FFF2E2 views) now on screen; every overlay (a coloured view laid over a
     * screen) is asserted to let touches through to the screen beneath.
     */
    @SuppressWarnings("unchecked")
    private static int tints() {
        idle();   // a removed window leaves on the next loop
        try {
            // WindowManagerGlobal keeps the views of all windows in mViews and their layout params
            // in mParams, two lists in the same order, so index i of one matches index i of the
            // other.
            Class<?> global = Class.forName("android.view.WindowManagerGlobal");
            Object g = global.getMethod("getInstance").invoke(null);
            java.lang.reflect.Field views = global.getDeclaredField("mViews");
            java.lang.reflect.Field params = global.getDeclaredField("mParams");
            views.setAccessible(true);
            params.setAccessible(true);
            List<View> vs = (List<View>) views.get(g);
            int n = 0;
            for (int i = 0; i < vs.size(); i++) {
                if (vs.get(i) instanceof TextView && vs.get(i).getBackground() instanceof ColorDrawable) {
                    int flags = ((List<WindowManager.LayoutParams>) params.get(g)).get(i).flags;
                    // Every overlay found, whatever its colour, must carry FLAG_NOT_TOUCHABLE so
                    // touches pass to the screen below.
                    assertTrue("an overlay takes the touches", (flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) != 0);
                    // Only overlays of colour 0x55FFF2E2 count as eye-care tints.
                    if (((ColorDrawable) vs.get(i).getBackground()).getColor() == 0x55FFF2E2) {
                        n++;
                    }
                }
            }
            return n;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Registers a fresh user on the server, as the sign-up screen does. */
    private static String register(String pwd) {
        String phone = freshPhone();
        // The code is requested first so the server logs it, and smsCode reads it back for the
        // register call.
        post("/user/sms", "{\"phone\":\"" + phone + "\",\"action\":\"register\"}");
        post("/user/register", "{\"phone\":\"" + phone + "\",\"captcha\":\"" + smsCode(phone, "register")
                + "\",\"password\":\"" + pwd + "\",\"from\":\"xg\"}");
        return phone;
    }

    private static void post(String path, String json) {
        JSONObject reply = call("https://api.classroom.example" + path, json);
        // Each call must answer with code "200"; the whole reply is put in the message when it
        // does not.
        assertEquals(path + ": " + reply, "200", reply.optString("code"));
    }
}
