/*
 * Holds one demographic record mapped from JSON through Gson's field annotations, and gives it
 * value semantics. Equality, hashing and the text form all draw on the same six fields, so any
 * field added later has to be added to all three to keep them in step.
 */
package com.talvato.android.quinoa.lib.visitannotator.demographic.external;

import com.google.gson.annotations.SerializedName;

public class DemographicData {

    @SerializedName("gender")
    private String gender;

    @SerializedName("age")
    private Integer age;

    @SerializedName("birth_year")
    private Integer birthYear;

    @SerializedName("marital_status")
    private String maritalStatus;

    @SerializedName("income")
    private Integer income;

    @SerializedName("ethnicity")
    private String ethnicity;

    /**
     * Gson uses a no-arg constructor when one exists and then fills fields by reflection; any key
     * missing from the JSON leaves its field null.
     */
    public DemographicData() {
    }

    /**
     * Takes primitives, so an instance built here always has non-null age, birthYear and income;
     * only the three strings can be null.
     */
    public DemographicData(String gender, int age, int birthYear, String maritalStatus, int income, String ethnicity) {
        this.gender = gender;
        this.age = age;
        this.birthYear = birthYear;
        this.maritalStatus = maritalStatus;
        this.income = income;
        this.ethnicity = ethnicity;
    }

    public String getGender() {
        return gender;
    }

    public Integer getAge() {
        return age;
    }

    public Integer getBirthYear() {
        return birthYear;
    }

    public String getMaritalStatus() {
        return maritalStatus;
    }

    public Integer getIncome() {
        return income;
    }

    public String getEthnicity() {
        return ethnicity;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Comparing getClass() rather than using instanceof means an instance of a subclass never
        // equals an instance of this class, which keeps equals symmetric.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        DemographicData that = (DemographicData) obj;

        // Each field is compared null-safely: two nulls count as equal, and a null never equals a
        // value.
        return (gender != null ? gender.equals(that.gender) : that.gender == null) &&
               (age != null ? age.equals(that.age) : that.age == null) &&
               (birthYear != null ? birthYear.equals(that.birthYear) : that.birthYear == null) &&
               (maritalStatus != null ? maritalStatus.equals(that.maritalStatus) : that.maritalStatus == null) &&
               (income != null ? income.equals(that.income) : that.income == null) &&
               (ethnicity != null ? ethnicity.equals(that.ethnicity) : that.ethnicity == null);

    }

    @Override
    public int hashCode() {
        // Mixes the same six fields that equals compares, with null counting as 0, so equal
        // objects always hash alike; an instance with every field null hashes to 0.
        int result = (gender != null ? gender.hashCode() : 0);
        result = 31 * result + (age != null ? age.hashCode() : 0);
        result = 31 * result + (birthYear != null ? birthYear.hashCode() : 0);
        result = 31 * result + (maritalStatus != null ? maritalStatus.hashCode() : 0);
        result = 31 * result + (income != null ? income.hashCode() : 0);
        result = 31 * result + (ethnicity != null ? ethnicity.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "DemographicData{" +
                "gender='" + gender + '\'' +
                ", age=" + age +
                ", birthYear=" + birthYear +
                ", maritalStatus='" + maritalStatus + '\'' +
                ", income=" + income +
                ", ethnicity='" + ethnicity + '\'' +
                '}';
    }
}
