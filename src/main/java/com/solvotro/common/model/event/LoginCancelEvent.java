package com.solvotro.common.model.event;

/**
 * 登录取消事件
 */
public class LoginCancelEvent {}
