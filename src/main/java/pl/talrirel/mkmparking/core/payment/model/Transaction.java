/*
 * Serializable payment transaction whose fields Gson maps to and from the JSON keys transactionId,
 * amount and description.
 */
package pl.talrirel.mkmparking.core.payment.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Transaction implements Serializable {

  @SerializedName("transactionId")
  private int transactionId;

  @SerializedName("amount")
  private int amount;

  @SerializedName("description")
  private String description;

  /**
   * Leaves the id and the amount at 0 and the description null until the fields are set, for
   * example during deserialization.
   */
  public Transaction() {

  }

  public Transaction(int transactionId, int amount, String description) {
    this.transactionId = transactionId;
    this.amount = amount;
    this.description = description;
  }

  public int getTransactionId() {
    return transactionId;
  }

  public int getAmount() {
    return amount;
  }

  public String getDescription() {
    return description;
  }
}
