package jalveno.base.flag;

/**
 *  INBODY - InBody 인바디앱
 *  BODYKEY_KOREA - 바디키 한국 판매 앱
 *  BODYKEY_SEA - 바디키 동남아 판매 앱
 */
public enum APP {
    /**
     * Values are compared by identity, so renaming or reordering them does not change behaviour.
     */
    INBODY, BODYKEY_KOREA, BODYKEY_SEA;
}
