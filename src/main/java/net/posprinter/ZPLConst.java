/*
 * Shared constants for building ZPL printer command text and for reading connection results. They
 * cover fonts, human-readable-text placement, RFID formats, head-close actions, rotations, code
 * pages and barcode command prefixes. There are no methods and no mutable state, so callers embed
 * these values in commands or compare against them directly.
 */
package net.posprinter;

public class ZPLConst {
    // connect status
    public final static int CONNECT_ERROR =-1;
    /**
     * Together with the error and timeout codes, these statuses use four distinct ints from -2 to
     * 1, so each value identifies exactly one outcome.
     */
    public final static int STS_DISCONNECT =0;
    public final static int STS_CONNECT=1;
    // read timeout
    public final static int READ_TIMEOUT=-2;

    //font index
    public final static char FNT_A='A';
    public final static char FNT_B='B';
    public final static char FNT_C='C';
    public final static char FNT_D='D';
    public final static char FNT_E='E';
    public final static char FNT_F='F';
    public final static char FNT_G='G';
    public final static char FNT_H='H';
    public final static char FNT_P='P';
    public final static char FNT_Q='Q';
    public final static char FNT_R='R';
    public final static char FNT_S='S';
    public final static char FNT_T='T';
    public final static char FNT_U='U';
    public final static char FNT_V='V';
    public final static char FNT_0='0';

    //byte hri
    public final static byte HRI_TEXT_ABOVE=0x01;
    /**
     * Unlike most values in this class, these three are bytes rather than chars: none is 0, above
     * is 1 and below is 2.
     */
    public final static byte HRI_TEXT_BELOW=0x02;
    public final static byte HRI_TEXT_NONE=0x00;

    //rfid
    public final static char RFID_FORMAT_EPC = 'E';
    public final static char RFID_FORMAT_HEX = 'H';
    public final static char RFID_FORMAT_ASCII = 'A';

    //close head condition
    public final static char CLOSE_HEAD_NONE='N';
    public final static char CLOSE_HEAD_BACK='B';
    public final static char CLOSE_HEAD_FEED='F';
    /**
     * The stored letter does not follow the name: C_FORM holds 'A', while 'C' belongs to CALIBRATE
     * and 'D' to SMART, so match on the value rather than the initial.
     */
    public final static char CLOSE_HEAD_C_FORM='A';
    public final static char CLOSE_HEAD_CALIBRATE='C';
    public final static char CLOSE_HEAD_SMART='D';
    public final static char CLOSE_HEAD_DETECTING='L';

    //rotation
    public final static String ROTATION_0="N";
    public final static String ROTATION_90="R";
    public final static String ROTATION_180="I";
    public final static String ROTATION_270="B";

    //code page setting
    public final static int CODE_PAGE_USA1=0;
    /**
     * The numbering is not contiguous: 11 is skipped and the next value after 12 is 28, so these
     * are not a dense 0-based range.
     */
    public final static int CODE_PAGE_USA2=1;
    public final static int CODE_PAGE_UK=2;
    public final static int CODE_PAGE_NL=3;
    public final static int CODE_PAGE_DK=4;
    public final static int CODE_PAGE_SWEDE=5;
    public final static int CODE_PAGE_GER=6;
    public final static int CODE_PAGE_FR1=7;
    public final static int CODE_PAGE_FR2=8;
    public final static int CODE_PAGE_ITA=9;
    public final static int CODE_PAGE_ES=10;
    public final static int CODE_PAGE_JA=12;
    public final static int CODE_PAGE_UTF8=28;
    public final static int CODE_PAGE_UTF16=29;
    public final static int CODE_PAGE_UTF16_2=30;

    //barcode settings
    public final static String BCS_CODE128="^BC";
    /**
     * Each value is a caret-prefixed ZPL barcode command name for one symbology, with no
     * parameters attached.
     */
    public final static String BCS_CODE11="^B1";
    public final static String BCS_INTERLEAVED2OF5="^B2";
    public final static String BCS_CODE39="^B3";
    public final static String BCS_UPCE="^B9";
    public final static String BCS_EAN13="^BE";
    public final static String BCS_EAN8="^B8";
    public final static String BCS_CODE93="^BA";
    public final static String BCS_MSI="^BM";
    public final static String BCS_CODABAR="^BK";
    public final static String BCS_PLESSEY="^BP";
    public final static String BCS_UPCA="^BU";
    public final static String BCS_UPC_EAN="^BS";


}
