/*
 * Holds a question, its type and the user's answer, with two single-quoted text forms.
 */
package es.tormevik.app.model;

public class Question {

    public String id;
    public String question;
    public String type;
    public String myAnswer;

    public String getId() {
        return id;
    }

    public String getMyAnswer() {
        return myAnswer;
    }

    public String getQuestion() {
        return question;
    }

    public String getType() {
        return type;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMyAnswer(String myAnswer) {
        this.myAnswer = myAnswer;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString(){

        // Fields are joined as they are, so a null prints as null: id 5 with no answer gives
        // {'id_question':'5', 'answer':'null'}.
        return "{'id_question':'"+this.id+"', 'answer':'"+this.myAnswer+"'}";

    }
    public String toStringForm(){

        // Same pattern with the question text and type, leaving out id and answer.
        return "{'question':'"+this.question+"', 'type':'"+this.type+"'}";

    }
}
