package com.pribenix.live.core

/**
 * Which classroom TICManager.joinClassroom joins: the lesson's room number.
 */
class TICClassroomOption {
    var classId: Int = 0
}
