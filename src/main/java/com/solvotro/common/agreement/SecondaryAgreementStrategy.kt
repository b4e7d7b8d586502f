package com.solvotro.common.agreement

/**
 * 处理 potato：沿用默认协议与地址
 */
class SecondaryAgreementStrategy : AgreementStrategy()
