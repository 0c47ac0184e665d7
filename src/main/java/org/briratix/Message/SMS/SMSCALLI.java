package org.briratix.Message.SMS;

/** SMS 策略接口*/
public interface SMSCALLI
{
}
