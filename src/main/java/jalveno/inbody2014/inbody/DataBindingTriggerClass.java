package jalveno.inbody2014.inbody;

/**
 * 최초 DataBinding 인식이 되도록 하기 위한 예비용 클래스
 */

public class DataBindingTriggerClass {}
