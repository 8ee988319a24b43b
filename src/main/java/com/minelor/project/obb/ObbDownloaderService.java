/*
 * Supplies the configuration that the DownloaderService base class asks for through overrides: a
 * public key string, a salt array, and the alarm receiver's class name. The key is built once, in
 * a static initializer, by joining fixed fragments. Each fragment first goes through one
 * StringHelper transform: a letter shift up or down, a case swap, or a reversal. getPublicKey
 * returns the stored result unchanged. The receiver name ties the service to
 * ObbDownloaderAlarmReceiver, which restarts it through DownloaderClientMarshaller.
 */
package com.minelor.project.obb;

import com.google.android.vending.expansion.downloader.impl.DownloaderService;

public class ObbDownloaderService extends DownloaderService {

	private static String key = null;
    /**
     * getSALT hands out this same array instance on every call.
     */
    private static final byte[] SALT = new byte[] { 0, 0, 0, 0, 0, 0,
        0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0
    };

    static {
         // The fragments are joined left to right, so their order matters. Every transform keeps
         // its input's length, so each ten-character fragment adds ten characters and the final
         // "ZA" adds two.
         key = StringHelper.increaseLetter("LHHAHiZMAf") + StringHelper.convertLetterCase("KQHKIg9W0b") +
         StringHelper.reverseString("QACOAAFEQA") + StringHelper.increaseLetter("8ZLHHABfJB") +
         StringHelper.reverseString("r3d6DnAEQA") + StringHelper.convertLetterCase("/FqEqwHKZj") +
         StringHelper.increaseLetter("rZ6xYwr/oL") + StringHelper.increaseLetter("spoNkhTKJX") +
         StringHelper.decreaseLetter("IKqKK0wgL3") + StringHelper.reverseString("WqnaJWeh6j") +
         StringHelper.convertLetterCase("BUXALpsK3m") + StringHelper.reverseString("tY8lyKhqED") +
         StringHelper.convertLetterCase("GILEItBN4/") + StringHelper.decreaseLetter("CN9dyQeP0P") +
         StringHelper.convertLetterCase("AKhgcYbn2v") + StringHelper.increaseLetter("BJJ4JtosnC") +
         StringHelper.decreaseLetter("fXK40C4yQ9") + StringHelper.convertLetterCase("9xLg+X3nPz") +
         StringHelper.convertLetterCase("kAxwBnpKfA") + StringHelper.increaseLetter("JLuCfVLbBC") +
         StringHelper.increaseLetter("/YPEkZpI10") + StringHelper.decreaseLetter("V2KtfhXiPh") +
         StringHelper.convertLetterCase("oTUV0TvkVx") + StringHelper.reverseString("VIBMDR6Se4") +
         StringHelper.decreaseLetter("BMF5MvldV9") + StringHelper.decreaseLetter("msUp6LtPhL") +
         StringHelper.increaseLetter("8TmjcscRs8") + StringHelper.increaseLetter("ee5mBxrseB") +
         StringHelper.reverseString("xwVuJFd6UA") + StringHelper.increaseLetter("3V222GHxe3") +
         StringHelper.increaseLetter("kgEEVvolNB") + StringHelper.reverseString("VPYTjKSyj5") +
         StringHelper.reverseString("Dd57/BPcVo") + StringHelper.increaseLetter("uSNtfzwGJw") +
         StringHelper.reverseString("b6kmDlpNa9") + StringHelper.reverseString("aG/BFOW6wP") +
         StringHelper.convertLetterCase("yy1pNmNA4d") + StringHelper.increaseLetter("DV5YfjaRNU") +
         StringHelper.reverseString("QADIw9UFHr") + StringHelper.increaseLetter("ZA");
    }

    @Override
    public String getPublicKey() {
        return key;
    }

    @Override
    public byte[] getSALT() {
        // Returns the shared array itself, so any change a caller makes would show up in later
        // calls.
        return SALT;
    }

    @Override
    public String getAlarmReceiverClassName() {
        // Fully qualified name of the receiver class, which the base service uses to find
        // ObbDownloaderAlarmReceiver.
        return ObbDownloaderAlarmReceiver.class.getName();
    }
}
