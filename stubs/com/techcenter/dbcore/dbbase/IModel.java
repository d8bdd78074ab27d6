package com.techcenter.dbcore.dbbase;

/**
 * Stand-in for the outside database library (no registry serves it): marks a class whose fields
 * map to the columns of a row.
 */
public interface IModel {
}
