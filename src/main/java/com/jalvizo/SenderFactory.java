/*
 * Returns a new HttpSender per call, so requests share no sender state.
 */
package com.jalvizo;

import com.jalvizo.survey.network.HttpSender;
import com.jalvizo.survey.network.Sender;

/**
 * Hands out the sender that posts requests to the survey API.
 */
public class SenderFactory {

    public static Sender getSender() {
        return new HttpSender();
    }

}
