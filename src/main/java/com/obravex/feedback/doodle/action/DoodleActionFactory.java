/*
 * Builds the action the manager starts; a null result means none is started.
 */
package com.obravex.feedback.doodle.action;

public interface DoodleActionFactory {

    DoodleAction buildAction();
}
