package id.co.zenlabex.shared;

public class ChangeLogServiceInterface {
}
