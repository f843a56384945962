// Stands in for the calling SDK.
package com.cyvabex.cloud.lemon;

public class MtcCallDb {
    public static void Mtc_CallDbSetAnBitrateMode(int value) {
        MtcStore.set("call.AnBitrateMode", value);
    }

    public static void Mtc_CallDbSetAnUsePresetVideoParams(boolean value) {
        MtcStore.set("call.AnUsePresetVideoParams", value);
    }

    public static void Mtc_CallDbSetArcRudpMode(boolean value) {
        MtcStore.set("call.ArcRudpMode", value);
    }

    public static boolean Mtc_CallDbGetArcRudpMode() {
        return MtcStore.getBool("call.ArcRudpMode");
    }

    public static void Mtc_CallDbSetArsEnable(boolean value) {
        MtcStore.set("call.ArsEnable", value);
    }

    public static void Mtc_CallDbSetAudioNackEnable(boolean value) {
        MtcStore.set("call.AudioNackEnable", value);
    }

    public static boolean Mtc_CallDbGetAudioNackEnable() {
        return MtcStore.getBool("call.AudioNackEnable");
    }

    public static void Mtc_CallDbSetAudioRed(boolean value) {
        MtcStore.set("call.AudioRed", value);
    }

    public static boolean Mtc_CallDbGetAudioRed() {
        return MtcStore.getBool("call.AudioRed");
    }

    public static void Mtc_CallDbSetAudioRtcpMuxEnable(boolean value) {
        MtcStore.set("call.AudioRtcpMuxEnable", value);
    }

    public static void Mtc_CallDbSetDataTransmission(boolean value) {
        MtcStore.set("call.DataTransmission", value);
    }

    public static void Mtc_CallDbSetPtime(int value) {
        MtcStore.set("call.Ptime", value);
    }

    public static void Mtc_CallDbSetResolutionControl(boolean value) {
        MtcStore.set("call.ResolutionControl", value);
    }

    public static boolean Mtc_CallDbGetResolutionControl() {
        return MtcStore.getBool("call.ResolutionControl");
    }

    public static void Mtc_CallDbSetResolutionControlMode(int value) {
        MtcStore.set("call.ResolutionControlMode", value);
    }

    public static void Mtc_CallDbSetRpsiEnable(boolean value) {
        MtcStore.set("call.RpsiEnable", value);
    }

    public static void Mtc_CallDbSetSdpComp(boolean value) {
        MtcStore.set("call.SdpComp", value);
    }

    public static boolean Mtc_CallDbGetSdpComp() {
        return MtcStore.getBool("call.SdpComp");
    }

    public static void Mtc_CallDbSetSmallNaluEnable(boolean value) {
        MtcStore.set("call.SmallNaluEnable", value);
    }

    public static void Mtc_CallDbSetSrtpAuthRtp(boolean value) {
        MtcStore.set("call.SrtpAuthRtp", value);
    }

    public static void Mtc_CallDbSetSrtpCryptoType(int value) {
        MtcStore.set("call.SrtpCryptoType", value);
    }

    public static int Mtc_CallDbGetSrtpCryptoType() {
        return MtcStore.getInt("call.SrtpCryptoType");
    }

    public static void Mtc_CallDbSetSrtpEncryptRtcp(boolean value) {
        MtcStore.set("call.SrtpEncryptRtcp", value);
    }

    public static boolean Mtc_CallDbGetSrtpEncryptRtcp() {
        return MtcStore.getBool("call.SrtpEncryptRtcp");
    }

    public static void Mtc_CallDbSetSrtpEncryptRtp(boolean value) {
        MtcStore.set("call.SrtpEncryptRtp", value);
    }

    public static void Mtc_CallDbSetSymNego(boolean value) {
        MtcStore.set("call.SymNego", value);
    }

    public static void Mtc_CallDbSetTmmbrEnable(boolean value) {
        MtcStore.set("call.TmmbrEnable", value);
    }

    public static void Mtc_CallDbSetTtoRecv(boolean value) {
        MtcStore.set("call.TtoRecv", value);
    }

    public static void Mtc_CallDbSetTtoSend(boolean value) {
        MtcStore.set("call.TtoSend", value);
    }

    public static void Mtc_CallDbSetVadEnable(boolean value) {
        MtcStore.set("call.VadEnable", value);
    }

    public static void Mtc_CallDbSetVadMode(short value) {
        MtcStore.set("call.VadMode", value);
    }

    public static void Mtc_CallDbSetVideoArsFixBitrate(int value) {
        MtcStore.set("call.VideoArsFixBitrate", value);
    }

    public static int Mtc_CallDbGetVideoArsFixBitrate() {
        return MtcStore.getInt("call.VideoArsFixBitrate");
    }

    public static void Mtc_CallDbSetAnVideoRecvResolution(int height, int width) {
        MtcStore.set("call.AnVideoRecvResolution", height + "x" + width);
    }

    public static void Mtc_CallDbSetAnVideoSendResolution(int height, int width) {
        MtcStore.set("call.AnVideoSendResolution", height + "x" + width);
    }

    public static void Mtc_CallDbSetVideoArsParm(int max, int min, int fps, int mode) {
        MtcStore.set("call.VideoArsParm", max + "," + min + "," + fps + "," + mode);
    }

    public static void Mtc_CallDbSetVoiceArsParam(int max, int min) {
        MtcStore.set("call.VoiceArsParam", max + "," + min);
    }

    public static void Mtc_CallDbSetAudioCodecEnable(String codec, boolean enable) {
        MtcStore.set("call.AudioCodecEnable." + codec, enable);
    }
}
