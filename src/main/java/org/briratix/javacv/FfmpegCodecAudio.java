/*
 * Maps integer codec ids, as laid out in libavcodec, to named enum constants so Java code can turn
 * a raw numeric id into a symbolic constant and back. Each constant stores its id and a
 * description string given at declaration, and getId and getDescribe read them back. The from
 * method does the reverse lookup by scanning the constants in declaration order. Besides audio
 * ids, the table holds subtitle ids from 0x17000, other ids from 0x18000, and a few markers above
 * those, so a lookup can return a non-audio constant. Some constants share an id, and because from
 * stops at the first match, declaration order decides which constant a shared id maps to.
 */
package org.briratix.javacv;

/**
 * from libavcodec/codec_id.h
 */
public enum FfmpegCodecAudio {
    /**
     * Written in decimal, 65536 equals 0x10000, the same id as AV_CODEC_ID_PCM_S16LE below.
     * Because this marker is declared first, from(0x10000) returns it and never the PCM constant.
     */
    AV_CODEC_ID_FIRST_AUDIO(65536, ""),     ///< A dummy id pointing at the start of audio codecs

    /**
     * Shares its id with the marker above, so from can never return this constant. getId on it
     * still gives 0x10000, so refer to the constant directly when this codec is meant.
     */
    AV_CODEC_ID_PCM_S16LE(65536, ""),
    AV_CODEC_ID_PCM_S16BE(0x10001, ""),
    AV_CODEC_ID_PCM_U16LE(0x10002, ""),
    AV_CODEC_ID_PCM_U16BE(0x10003, ""),
    AV_CODEC_ID_PCM_S8(0x10004, ""),
    AV_CODEC_ID_PCM_U8(0x10005, ""),
    AV_CODEC_ID_PCM_MULAW(0x10006, ""),
    AV_CODEC_ID_PCM_ALAW(0x10007, ""),
    AV_CODEC_ID_PCM_S32LE(0x10008, ""),
    AV_CODEC_ID_PCM_S32BE(0x10009, ""),
    AV_CODEC_ID_PCM_U32LE(0x1000A, ""),
    AV_CODEC_ID_PCM_U32BE(0x1000B, ""),
    AV_CODEC_ID_PCM_S24LE(0x1000C, ""),
    AV_CODEC_ID_PCM_S24BE(0x1000D, ""),
    AV_CODEC_ID_PCM_U24LE(0x1000E, ""),
    AV_CODEC_ID_PCM_U24BE(0x1000F, ""),
    AV_CODEC_ID_PCM_S24DAUD(0x10010, ""),
    AV_CODEC_ID_PCM_ZORK(0x10011, ""),
    AV_CODEC_ID_PCM_S16LE_PLANAR(0x10012, ""),
    AV_CODEC_ID_PCM_DVD(0x10013, ""),
    AV_CODEC_ID_PCM_F32BE(0x10014, ""),
    AV_CODEC_ID_PCM_F32LE(0x10015, ""),
    AV_CODEC_ID_PCM_F64BE(0x10016, ""),
    AV_CODEC_ID_PCM_F64LE(0x10017, ""),
    AV_CODEC_ID_PCM_BLURAY(0x10018, ""),
    AV_CODEC_ID_PCM_LXF(0x10019, ""),
    AV_CODEC_ID_S302M(0x1001A, ""),
    AV_CODEC_ID_PCM_S8_PLANAR(0x1001B, ""),
    AV_CODEC_ID_PCM_S24LE_PLANAR(0x1001C, ""),
    AV_CODEC_ID_PCM_S32LE_PLANAR(0x1001D, ""),
    AV_CODEC_ID_PCM_S16BE_PLANAR(0x1001E, ""),

    /**
     * Numbering jumps from 0x1001E to 0x10800 here, so from returns null for any id in between,
     * for example 0x1001F.
     */
    AV_CODEC_ID_PCM_S64LE(0x10800, ""),
    AV_CODEC_ID_PCM_S64BE(0x10801, ""),
    AV_CODEC_ID_PCM_F16LE(0x10802, ""),
    AV_CODEC_ID_PCM_F24LE(0x10803, ""),
    AV_CODEC_ID_PCM_VIDC(0x10804, ""),

    /**
     * A new block starts at the round value 0x11000 and counts up by one. The later blocks at
     * 0x12000, 0x13000, 0x14000 and 0x15000 follow the same pattern.
     */
    AV_CODEC_ID_ADPCM_IMA_QT(0x11000, ""),
    AV_CODEC_ID_ADPCM_IMA_WAV(0x11001, ""),
    AV_CODEC_ID_ADPCM_IMA_DK3(0x11002, ""),
    AV_CODEC_ID_ADPCM_IMA_DK4(0x11003, ""),
    AV_CODEC_ID_ADPCM_IMA_WS(0x11004, ""),
    AV_CODEC_ID_ADPCM_IMA_SMJPEG(0x11005, ""),
    AV_CODEC_ID_ADPCM_MS(0x11006, ""),
    AV_CODEC_ID_ADPCM_4XM(0x11007, ""),
    AV_CODEC_ID_ADPCM_XA(0x11008, ""),
    AV_CODEC_ID_ADPCM_ADX(0x11009, ""),
    AV_CODEC_ID_ADPCM_EA(0x1100A, ""),
    AV_CODEC_ID_ADPCM_G726(0x1100B, ""),
    AV_CODEC_ID_ADPCM_CT(0x1100C, ""),
    AV_CODEC_ID_ADPCM_SWF(0x1100D, ""),
    AV_CODEC_ID_ADPCM_YAMAHA(0x1100E, ""),
    AV_CODEC_ID_ADPCM_SBPRO_4(0x1100F, ""),
    AV_CODEC_ID_ADPCM_SBPRO_3(0x11010, ""),
    AV_CODEC_ID_ADPCM_SBPRO_2(0x11011, ""),
    AV_CODEC_ID_ADPCM_THP(0x11012, ""),
    AV_CODEC_ID_ADPCM_IMA_AMV(0x11013, ""),
    AV_CODEC_ID_ADPCM_EA_R1(0x11014, ""),
    AV_CODEC_ID_ADPCM_EA_R3(0x11015, ""),
    AV_CODEC_ID_ADPCM_EA_R2(0x11016, ""),
    AV_CODEC_ID_ADPCM_IMA_EA_SEAD(0x11017, ""),
    AV_CODEC_ID_ADPCM_IMA_EA_EACS(0x11018, ""),
    AV_CODEC_ID_ADPCM_EA_XAS(0x11019, ""),
    AV_CODEC_ID_ADPCM_EA_MAXIS_XA(0x1101A, ""),
    AV_CODEC_ID_ADPCM_IMA_ISS(0x1101B, ""),
    AV_CODEC_ID_ADPCM_G722(0x1101C, ""),
    AV_CODEC_ID_ADPCM_IMA_APC(0x1101D, ""),
    AV_CODEC_ID_ADPCM_VIMA(0x1101E, ""),

    /**
     * A second run of this family starts at 0x11800, leaving a gap after 0x1101E in which from
     * finds nothing.
     */
    AV_CODEC_ID_ADPCM_AFC(0x11800, ""),
    AV_CODEC_ID_ADPCM_IMA_OKI(0x11801, ""),
    AV_CODEC_ID_ADPCM_DTK(0x11802, ""),
    AV_CODEC_ID_ADPCM_IMA_RAD(0x11803, ""),
    AV_CODEC_ID_ADPCM_G726LE(0x11804, ""),
    AV_CODEC_ID_ADPCM_THP_LE(0x11805, ""),
    AV_CODEC_ID_ADPCM_PSX(0x11806, ""),
    AV_CODEC_ID_ADPCM_AICA(0x11807, ""),
    AV_CODEC_ID_ADPCM_IMA_DAT4(0x11808, ""),
    AV_CODEC_ID_ADPCM_MTAF(0x11809, ""),

    AV_CODEC_ID_AMR_NB(0x12000, ""),
    AV_CODEC_ID_AMR_WB(0x12001, ""),

    AV_CODEC_ID_RA_144(0x13000, ""),
    AV_CODEC_ID_RA_288(0x13001, ""),

    AV_CODEC_ID_ROQ_DPCM(0x14000, ""),
    AV_CODEC_ID_INTERPLAY_DPCM(0x14001, ""),
    AV_CODEC_ID_XAN_DPCM(0x14002, ""),
    AV_CODEC_ID_SOL_DPCM(0x14003, ""),

    AV_CODEC_ID_SDX2_DPCM(0x14800, ""),
    AV_CODEC_ID_GREMLIN_DPCM(0x14801, ""),


    /**
     * This block counts up by one from 0x15000 to 0x15043 with no gaps, so every id in that range
     * resolves to a constant.
     */
    AV_CODEC_ID_MP2(0x15000, ""),
    AV_CODEC_ID_MP3(0x15001, ""),
    AV_CODEC_ID_AAC(0x15002, ""),
    AV_CODEC_ID_AC3(0x15003, ""),
    AV_CODEC_ID_DTS(0x15004, ""),
    AV_CODEC_ID_VORBIS(0x15005, ""),
    AV_CODEC_ID_DVAUDIO(0x15006, ""),
    AV_CODEC_ID_WMAV1(0x15007, ""),
    AV_CODEC_ID_WMAV2(0x15008, ""),
    AV_CODEC_ID_MACE3(0x15009, ""),
    AV_CODEC_ID_MACE6(0x1500A, ""),
    AV_CODEC_ID_VMDAUDIO(0x1500B, ""),
    AV_CODEC_ID_FLAC(0x1500C, ""),
    AV_CODEC_ID_MP3ADU(0x1500D, ""),
    AV_CODEC_ID_MP3ON4(0x1500E, ""),
    AV_CODEC_ID_SHORTEN(0x1500F, ""),
    AV_CODEC_ID_ALAC(0x15010, ""),
    AV_CODEC_ID_WESTWOOD_SND1(0x15011, ""),
    AV_CODEC_ID_GSM(0x15012, ""),
    AV_CODEC_ID_QDM2(0x15013, ""),
    AV_CODEC_ID_COOK(0x15014, ""),
    AV_CODEC_ID_TRUESPEECH(0x15015, ""),
    AV_CODEC_ID_TTA(0x15016, ""),
    AV_CODEC_ID_SMACKAUDIO(0x15017, ""),
    AV_CODEC_ID_QCELP(0x15018, ""),
    AV_CODEC_ID_WAVPACK(0x15019, ""),
    AV_CODEC_ID_DSICINAUDIO(0x1501A, ""),
    AV_CODEC_ID_IMC(0x1501B, ""),
    AV_CODEC_ID_MUSEPACK7(0x1501C, ""),
    AV_CODEC_ID_MLP(0x1501D, ""),
    AV_CODEC_ID_GSM_MS(0x1501E, ""), /* as found in WAV */
    AV_CODEC_ID_ATRAC3(0x1501F, ""),
    AV_CODEC_ID_APE(0x15020, ""),
    AV_CODEC_ID_NELLYMOSER(0x15021, ""),
    AV_CODEC_ID_MUSEPACK8(0x15022, ""),
    AV_CODEC_ID_SPEEX(0x15023, ""),
    AV_CODEC_ID_WMAVOICE(0x15024, ""),
    AV_CODEC_ID_WMAPRO(0x15025, ""),
    AV_CODEC_ID_WMALOSSLESS(0x15026, ""),
    AV_CODEC_ID_ATRAC3P(0x15027, ""),
    AV_CODEC_ID_EAC3(0x15028, ""),
    AV_CODEC_ID_SIPR(0x15029, ""),
    AV_CODEC_ID_MP1(0x1502A, ""),
    AV_CODEC_ID_TWINVQ(0x1502B, ""),
    AV_CODEC_ID_TRUEHD(0x1502C, ""),
    AV_CODEC_ID_MP4ALS(0x1502D, ""),
    AV_CODEC_ID_ATRAC1(0x1502E, ""),
    AV_CODEC_ID_BINKAUDIO_RDFT(0x1502F, ""),
    AV_CODEC_ID_BINKAUDIO_DCT(0x15030, ""),
    AV_CODEC_ID_AAC_LATM(0x15031, ""),
    AV_CODEC_ID_QDMC(0x15032, ""),
    AV_CODEC_ID_CELT(0x15033, ""),
    AV_CODEC_ID_G723_1(0x15034, ""),
    AV_CODEC_ID_G729(0x15035, ""),
    AV_CODEC_ID_8SVX_EXP(0x15036, ""),
    AV_CODEC_ID_8SVX_FIB(0x15037, ""),
    AV_CODEC_ID_BMV_AUDIO(0x15038, ""),
    AV_CODEC_ID_RALF(0x15039, ""),
    AV_CODEC_ID_IAC(0x1503A, ""),
    AV_CODEC_ID_ILBC(0x1503B, ""),
    AV_CODEC_ID_OPUS(0x1503C, ""),
    AV_CODEC_ID_COMFORT_NOISE(0x1503D, ""),
    AV_CODEC_ID_TAK(0x1503E, ""),
    AV_CODEC_ID_METASOUND(0x1503F, ""),
    AV_CODEC_ID_PAF_AUDIO(0x15040, ""),
    AV_CODEC_ID_ON2AVC(0x15041, ""),
    AV_CODEC_ID_DSS_SP(0x15042, ""),
    AV_CODEC_ID_CODEC2(0x15043, ""),

    /**
     * The last audio run starts at 0x15800 and ends at 0x15814. Ids from 0x15815 up to 0x16FFF
     * match no constant.
     */
    AV_CODEC_ID_FFWAVESYNTH(0x15800, ""),
    AV_CODEC_ID_SONIC(0x15801, ""),
    AV_CODEC_ID_SONIC_LS(0x15802, ""),
    AV_CODEC_ID_EVRC(0x15803, ""),
    AV_CODEC_ID_SMV(0x15804, ""),
    AV_CODEC_ID_DSD_LSBF(0x15805, ""),
    AV_CODEC_ID_DSD_MSBF(0x15806, ""),
    AV_CODEC_ID_DSD_LSBF_PLANAR(0x15807, ""),
    AV_CODEC_ID_DSD_MSBF_PLANAR(0x15808, ""),
    AV_CODEC_ID_4GV(0x15809, ""),
    AV_CODEC_ID_INTERPLAY_ACM(0x1580A, ""),
    AV_CODEC_ID_XMA1(0x1580B, ""),
    AV_CODEC_ID_XMA2(0x1580C, ""),
    AV_CODEC_ID_DST(0x1580D, ""),
    AV_CODEC_ID_ATRAC3AL(0x1580E, ""),
    AV_CODEC_ID_ATRAC3PAL(0x1580F, ""),
    AV_CODEC_ID_DOLBY_E(0x15810, ""),
    AV_CODEC_ID_APTX(0x15811, ""),
    AV_CODEC_ID_APTX_HD(0x15812, ""),
    AV_CODEC_ID_SBC(0x15813, ""),
    AV_CODEC_ID_ATRAC9(0x15814, ""),




    /**
     * Has the same id as AV_CODEC_ID_DVD_SUBTITLE and is declared first, so from(0x17000) yields
     * this marker.
     */
    AV_CODEC_ID_FIRST_SUBTITLE(0x17000, ""),          ///< A dummy ID pointing at the start of subtitle codecs.
    AV_CODEC_ID_DVD_SUBTITLE(0x17000, ""),
    AV_CODEC_ID_DVB_SUBTITLE(0x17001, ""),
    AV_CODEC_ID_TEXT(0x17002, ""),  ///< raw UTF-8 text
    AV_CODEC_ID_XSUB(0x17003, ""),
    AV_CODEC_ID_SSA(0x17004, ""),
    AV_CODEC_ID_MOV_TEXT(0x17005, ""),
    AV_CODEC_ID_HDMV_PGS_SUBTITLE(0x17006, ""),
    AV_CODEC_ID_DVB_TELETEXT(0x17007, ""),
    AV_CODEC_ID_SRT(0x17008, ""),

    AV_CODEC_ID_MICRODVD(0x17800, ""),
    AV_CODEC_ID_EIA_608(0x17801, ""),
    AV_CODEC_ID_JACOSUB(0x17802, ""),
    AV_CODEC_ID_SAMI(0x17803, ""),
    AV_CODEC_ID_REALTEXT(0x17804, ""),
    AV_CODEC_ID_STL(0x17805, ""),
    AV_CODEC_ID_SUBVIEWER1(0x17806, ""),
    AV_CODEC_ID_SUBVIEWER(0x17807, ""),
    AV_CODEC_ID_SUBRIP(0x17808, ""),
    AV_CODEC_ID_WEBVTT(0x17809, ""),
    AV_CODEC_ID_MPL2(0x1780A, ""),
    AV_CODEC_ID_VPLAYER(0x1780B, ""),
    AV_CODEC_ID_PJS(0x1780C, ""),
    AV_CODEC_ID_ASS(0x1780D, ""),
    AV_CODEC_ID_HDMV_TEXT_SUBTITLE(0x1780E, ""),
    AV_CODEC_ID_TTML(0x1780F, ""),



    /**
     * Has the same id as AV_CODEC_ID_TTF and is declared first, so from(0x18000) yields this
     * marker rather than AV_CODEC_ID_TTF.
     */
    AV_CODEC_ID_FIRST_UNKNOWN(0x18000, ""),       ///< A dummy ID pointing at the start of various fake codecs.
    AV_CODEC_ID_TTF(0x18000, ""),

    AV_CODEC_ID_SCTE_35(0x18001, ""),


    AV_CODEC_ID_BINTEXT(0x18800, ""),
    AV_CODEC_ID_XBIN(0x18801, ""),
    AV_CODEC_ID_IDF(0x18802, ""),
    AV_CODEC_ID_OTF(0x18803, ""),
    AV_CODEC_ID_SMPTE_KLV(0x18804, ""),
    AV_CODEC_ID_DVD_NAV(0x18805, ""),
    AV_CODEC_ID_TIMED_ID3(0x18806, ""),
    AV_CODEC_ID_BIN_DATA(0x18807, ""),


    /**
     * Stands alone at 0x19000. Ids between 0x18808 and 0x18FFF, and between this one and 0x20000,
     * match no constant.
     */
    AV_CODEC_ID_PROBE(0x19000, ""), ///< codec_id is not known (like AV_CODEC_ID_NONE) but lavf should attempt to identify it

    AV_CODEC_ID_MPEG2TS(0x20000, ""), /**< _FAKE_ codec to indicate a raw MPEG-2 TS
                                * stream (only used by libavformat) */
    AV_CODEC_ID_MPEG4SYSTEMS(0x20001, ""), /**< _FAKE_ codec to indicate a MPEG-4 Systems
                                * stream (only used by libavformat) */
    AV_CODEC_ID_FFMETADATA(0x21000, ""),   ///< Dummy codec for streams containing only metadata information.
    /**
     * The semicolon ends the constant list; the fields, constructor and methods below apply to
     * every constant above.
     */
    AV_CODEC_ID_WRAPPED_AVFRAME(0x21001, ""); ///< Passthrough codec, AVFrames wrapped in AVPacket


    /**
     * Numeric id compared by from. It is set once by the constructor and exposed through getId.
     */
    private int id;
    /**
     * Second constructor argument, returned unchanged by getDescribe.
     */
    private String describe;

    /**
     * Enum constructors are implicitly private, so this runs exactly once per constant when the
     * enum class is initialized, with the two values written in that constant's declaration.
     */
    FfmpegCodecAudio(int id, String describe) {
        this.id = id;
        this.describe = describe;
    }

    /**
     * Gives the id stored at declaration. For constants that share an id, several constants return
     * the same value.
     */
    public int getId() {
        return id;
    }

    /**
     * Returns the description exactly as declared for the constant.
     */
    public String getDescribe() {
        return describe;
    }

    /**
     * Reverse lookup from a raw id to a constant. It returns the first declared constant whose id
     * equals the argument, or null when none does, so callers must handle null for ids such as
     * 0x1001F or -1. For shared ids the earlier marker wins; for example, from(0x17000) is
     * AV_CODEC_ID_FIRST_SUBTITLE. A plain id like 0x15001 walks the constants until it reaches
     * AV_CODEC_ID_MP3.
     */
    public static FfmpegCodecAudio from(int id) {
        // values() builds a fresh array in declaration order on every call, and the scan is
        // linear. An unknown id is checked against every constant before null is returned.
        for (FfmpegCodecAudio codec : FfmpegCodecAudio.values()) {
            // The plain int comparison means the first constant in declaration order with an equal
            // id ends the search. Later constants with the same id are never reached.
            if (codec.getId() == id)
                return codec;
        }
        // Reached only when no constant carries the given id, including ids that fall in the gaps
        // between blocks.
        return null;
    }

}
