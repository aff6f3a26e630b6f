/*
 * Plain holder filled through setters; question and answer have getters, id only a setter, and
 * every field is a public String that is null until set.
 */
package es.tormevik.app.model;

/**
 * One question of the help screen with its answer.
 */
public class Faq {

    public String id;
    public String question;
    public String answer;

    public String getAnswer() {
        return answer;
    }

    public String getQuestion() {
        return question;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setQuestion(String question) {
        this.question = question;
    }
}
