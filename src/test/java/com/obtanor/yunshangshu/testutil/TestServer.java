package com.obtanor.yunshangshu.testutil;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.Gson;
import com.obtanor.yunshangshu.api.ApiService;
import com.obtanor.yunshangshu.api.RetrofitUtils;
import com.obtanor.yunshangshu.app.App;
import com.obtanor.yunshangshu.base.BaseResponse;
import com.obtanor.yunshangshu.source.DataManager;
import com.obtanor.yunshangshu.utils.SharedPreferencesUtils;
import com.obtanor.yunshangshu.vo.LoginSuccessVo;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Test helper: the in-process stand-in server, a stored login as the login screens store it, and
 * a bounded wait on the main looper.
 */
public final class TestServer {
    public static final String STUDENT_PHONE = "13800000001";
    public static final String TEACHER_PHONE = "13800000002";
    public static final String PASSWORD = "123456";

    private TestServer() {
    }

    /** Starts the server (once per JVM) and puts its state back to the seed; call it in @Before. */
    public static void fresh() {
        StubServer.start();
        StubServer.reset();
    }

    public static LoginSuccessVo loginStudent() {
        return login(STUDENT_PHONE, PASSWORD);
    }

    public static LoginSuccessVo loginTeacher() {
        return login(TEACHER_PHONE, PASSWORD);
    }

    /**
     * Logs in through the app's password login call (register, with MD5(MD5(pw))) and stores the
     * token, the user id (Long) and the user JSON under the keys LongInActivity uses.
     */
    public static LoginSuccessVo login(String phone, String password) {
        BaseResponse<LoginSuccessVo> r = new DataManager(RetrofitUtils.get().retrofit().create(ApiService.class))
                .register(phone, md5(md5(password))).blockingFirst();
        if (r.getStatus() != 0) throw new AssertionError(r.getErrorMsg());
        LoginSuccessVo vo = r.getData();
        SharedPreferencesUtils.setParam(App.getContext(), "key_system_token", vo.getToken());
        SharedPreferencesUtils.setParam(App.getContext(), "key_system_user_id", vo.getId());
        SharedPreferencesUtils.setParam(App.getContext(), "key_system_user_type", new Gson().toJson(vo));
        return vo;
    }

    /** Idles the main looper until the condition holds; fails after 30 seconds. */
    public static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not met within 30 s");
            try {
                Thread.sleep(10); // the answer is on its way on Schedulers.io()
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lowercase 32-hex MD5 of the UTF-8 bytes, as the app's MD5.MD5Encode. */
    public static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
