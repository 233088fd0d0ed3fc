/*
 * Holds one interview question and its answer as immutable public fields set by the constructor.
 */
package com.zenlavan.rest.responses;

public class GetInterviewItemResponse {

    public final String question;
    public final String answer;

    public GetInterviewItemResponse(String question, String answer) {
        this.question = question;
        this.answer = answer;
    }
}
