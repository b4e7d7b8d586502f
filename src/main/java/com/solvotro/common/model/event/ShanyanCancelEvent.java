package com.solvotro.common.model.event;

/**
 * 闪验关闭事件
 */
public class ShanyanCancelEvent {}
