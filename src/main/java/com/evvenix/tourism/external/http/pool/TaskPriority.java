/*
 * Priority levels for tasks: UI levels first, then DEFAULT, then background levels.
 */
package com.evvenix.tourism.external.http.pool;

/** 任务优先级 */
public enum TaskPriority {

    UI_TOP,
    UI_NORMAL,
    UI_LOW,

    DEFAULT,//默认值

    BG_TOP,
    BG_NORMAL,
    BG_LOW,

}
