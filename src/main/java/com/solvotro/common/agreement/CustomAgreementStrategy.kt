package com.solvotro.common.agreement

/**
 * 处理 sheep：沿用默认协议与地址
 */
class CustomAgreementStrategy : AgreementStrategy()
