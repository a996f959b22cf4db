package com.app.request.module;

/**
 * Description: 请求模块. Every request module the factories hand out is one of these; callers
 * cast the module to its own class.
 */
public interface RequestModule {
}
