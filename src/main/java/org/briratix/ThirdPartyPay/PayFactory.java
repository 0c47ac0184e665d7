/*
 * Serializable base for payment channels, holding each one's channel configuration.
 */
package org.briratix.ThirdPartyPay;

import java.io.Serializable;

/**
 * <p>Description: 处理PAY方法的抽象</p>
 */
public abstract class PayFactory implements PayInterface, Serializable{
    protected PayConfig payConfig = null;
}
