package cn.keyou.ssm.client;

/**
 * Stand-in for the vendor's HSM client library (cn.keyou, not served by any registry): key algorithms.
 */
public enum Algorithm {
    SM2
}
