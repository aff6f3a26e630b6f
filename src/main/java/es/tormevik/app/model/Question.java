package es.tormevik.app.model;

import org.json.JSONObject;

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

    /**
     * The id and answer in a single-quoted, JSON-like string, which the callers turn into JSON by
     * replacing every single quote with a double quote. The answer is therefore written as a JSON
     * string already, with its own apostrophes as unicode escapes, so that the replacement leaves
     * them alone. An unset field appears as the text null.
     */
    @Override
    public String toString(){

        return "{'id_question':'"+this.id+"', 'answer':"+JSONObject.quote(String.valueOf(this.myAnswer)).replace("'", "\\u0027")+"}";

    }
    /**
     * This is the question-side counterpart of toString. It carries the question text and type in
     * place of the id and answer.
     */
    public String toStringForm(){

        return "{'question':'"+this.question+"', 'type':'"+this.type+"'}";

    }
}
