package com.solvotro.common.model.event;

/**
 * 注册成功事件
 */
public class RegisterFinishEvent {}
